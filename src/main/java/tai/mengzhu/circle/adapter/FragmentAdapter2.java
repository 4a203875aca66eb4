/*
 * Feeds a ViewPager2 from a list of fragments given at construction, so pages appear in list order
 * and page n is the fragment at index n.
 */
package tai.mengzhu.circle.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import tai.mengzhu.circle.base.BaseFragment;

/**
 * ViewPager2 adapter over a fixed fragment list, hosted by the given fragment.
 */
public class FragmentAdapter2 extends FragmentStateAdapter {

    private ArrayList<BaseFragment> fragments;

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    /**
     * fragments must not be null, because getItemCount reads its size.
     */
    protected FragmentAdapter2(@NonNull Fragment fragment, ArrayList<BaseFragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }
}
