/*
 * Serves a fixed list of fragments to a ViewPager2. bindTabLayout links a TabLayout to that pager
 * and names tab n with titles[n].
 */
package app.core.common.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/** The pages of a tab bar, each under its title. */
class FileTabAdapter(fragment: Fragment, private val fragments: List<Fragment>, private val titles: List<String>) :
    FragmentStateAdapter(fragment) {

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]

    /**
     * titles needs at least as many entries as fragments, because each page position indexes it.
     */
    fun bindTabLayout(tabLayout: TabLayout, viewPager: ViewPager2) =
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.text = titles[position] }.attach()
}
