package com.caldalix.jckl.ad

import android.os.Bundle
import com.caldalix.jckl.base.BaseActivity

/**
 * Screens that may carry ads. The ad SDK here shows no ad and reports each ad closed at once, so
 * the after-ad hooks run straight away.
 */
abstract class AdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldShowAd()) onAdClosed()
    }

    open fun useAd(): Boolean = true

    open fun shouldShowAd(): Boolean = useAd()

    /** After the screen's ad is closed. */
    open fun onAdClosed() {}

    /** A reward video unlocks a filter; onFilterReady follows once it is closed. */
    fun showVideoAd() = onFilterReady()

    fun showAd() = showVideoAd()

    open fun onFilterReady() {}

    fun showAdDialog() = showVideoAd()
}
