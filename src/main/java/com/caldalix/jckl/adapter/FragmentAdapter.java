/*
 * Supplies a fixed list of fragments to a pager, with optional tab titles. getCount and getItem
 * read the fragment list directly. getPageTitle uses the titles only when they line up one to one
 * with the fragments.
 */
package com.caldalix.jckl.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import com.caldalix.jckl.base.BaseFragment;

public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;

    private ArrayList<String> titles;

    public FragmentAdapter(@NonNull FragmentManager fm, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        // A null fragment list becomes empty, so the pager shows no pages instead of failing in
        // getCount.
        if (this.fragments == null)
            this.fragments = new ArrayList<>();
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // For example, three fragments with two titles makes every page fall back to the base
        // class title.
        if (titles != null && titles.size() == fragments.size())
            return titles.get(position);
        return super.getPageTitle(position);
    }
}
