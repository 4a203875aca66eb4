package com.caldalix.jckl.entity

import com.flyco.tablayout.listener.CustomTabEntity

/** A tab with a title and no icons. */
class TabEntity(private val title: String) : CustomTabEntity {
    override fun getTabTitle(): String = title

    /**
     * 0 means no icon resource.
     */
    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
