package com.caldalix.jckl.ad

import com.caldalix.jckl.base.BaseFragment

/** Pages whose locked items open after an ad; the ad SDK here reports each ad closed at once. */
abstract class AdFragment : BaseFragment() {

    /**
     * onVisible runs in the same call, so the unlock happens before showAd returns.
     */
    fun showAd() = onVisible()

    /** After the ad is closed. */
    open fun onVisible() {}
}
