/*
 * Hosts two fragment pages in one container and switches between them with a two-tab TabLayout,
 * showing the chosen page and hiding the other, so both keep their views across switches.
 */
package com.caldalix.jckl.activity

import com.caldalix.jckl.R
import com.caldalix.jckl.ad.AdActivity
import com.caldalix.jckl.fragment.FileFragment
import com.caldalix.jckl.fragment.HomeFragment
import com.google.android.material.tabs.TabLayout

/** The app's first screen: the fishing home and the files pages as two tabs. */
class HomeActivity : AdActivity() {
    /**
     * The index order matches the tab order added below: 0 is HomeFragment, 1 is FileFragment.
     */
    private val pages = listOf(HomeFragment(), FileFragment())

    override fun getLayoutId() = R.layout.activity_home

    override fun init() {
        supportFragmentManager.beginTransaction().apply {
            pages.forEach { add(R.id.fl_container, it) }
            // Both pages are added at once and the second is hidden, so the first tab's page shows
            // at start; commitNow applies this before the tabs are built.
            hide(pages[1])
        }.commitNow()
        val tabs = findViewById<TabLayout>(R.id.tab_home)
        listOf("首页", "文件").forEach { tabs.addTab(tabs.newTab().setText(it)) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                supportFragmentManager.beginTransaction().apply {
                    // Shows the page at the selected tab's position and hides the other.
                    pages.forEachIndexed { i, page -> if (i == tab.position) show(page) else hide(page) }
                }.commit()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }
}
