package tai.mengzhu.circle.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import tai.mengzhu.circle.base.BaseFragment;

/**
 * ViewPager2 adapter built with a null host fragment; the fragment list is never assigned here, so
 * the count and lookups need it set first.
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

    protected FragmentAdapter2() {
        super((Fragment) null);
    }
}
