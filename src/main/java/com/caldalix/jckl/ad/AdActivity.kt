package com.caldalix.jckl.ad

import android.os.Bundle
import ad.banner.AdConfig
import app.adsdk.open.api.AdLoader
import app.adsdk.open.api.AdRequest
import app.adsdk.open.api.ExpressAd
import com.caldalix.jckl.base.BaseActivity
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/**
 * Screens that may carry ads. The ad SDK here shows no ad and reports each ad closed at once, so
 * the after-ad hooks run straight away.
 */
abstract class AdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so init() has already run and the views are bound when
        // onAdClosed is called.
        if (shouldShowAd()) onAdClosed()
    }

    /**
     * A screen returning false here skips onAdClosed in onCreate, since shouldShowAd follows it.
     */
    open fun useAd(): Boolean = true

    open fun shouldShowAd(): Boolean = useAd()

    /** After the screen's ad is closed. */
    open fun onAdClosed() {}

    /** A reward video unlocks a filter; onFilterReady follows once it is closed. */
    fun showVideoAd() = onFilterReady()

    /**
     * The same path as showVideoAd.
     */
    fun showAd() = showVideoAd()

    open fun onFilterReady() {}

    /** Offers an ad to unlock what is locked; with no ad to show, the dialog says so and nothing unlocks. */
    fun showAdDialog() {
        // One ad from the default slot.
        val request = AdRequest.Builder().setSlotId(AdConfig.getDefaultSlotId()).setAdCount(1).build()
        AdLoader(this).loadBannerExpressAd(request, object : AdLoader.ExpressAdListener {
            // Any load leads straight to onFilterReady; the list is not read.
            override fun onExpressAdLoad(ads: List<ExpressAd>) = showVideoAd()

            override fun onError(code: Int, message: String) {
                QMUIDialog.MessageDialogBuilder(this@AdActivity)
                    .setTitle("观看广告解锁")
                    .setMessage("暂时没有可观看的广告，请稍后再试")
                    .addAction("知道了") { dialog, _ -> dialog.dismiss() }
                    .show()
            }
        })
    }
}
