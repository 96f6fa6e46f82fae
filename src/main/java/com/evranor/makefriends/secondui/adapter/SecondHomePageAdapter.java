/*
 * Feeds a view pager with a given fragment list, with each page's title taken from the
 * second_home_title string array.
 */
package com.evranor.makefriends.secondui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ql.tcma.R;

import java.util.List;

public class SecondHomePageAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private String[] titles;
    /**
     * The titles array is read once here; getPageTitle indexes it by position, so it needs at
     * least as many entries as there are fragments.
     */
    public SecondHomePageAdapter(FragmentManager fm,Context context,List<Fragment> data) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        titles = context.getResources().getStringArray(R.array.second_home_title);
        fragments = data;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
