/*
 * Supplies the main screen's ViewPager with a caller-given list of fragments and with tab titles
 * read from the final_home_title string array. Both are looked up by the same position, so the
 * array needs at least as many entries as there are fragments, or getPageTitle throws
 * ArrayIndexOutOfBoundsException.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ql.tcma.R;

import java.util.List;

/**
 * 主界面 Adapter
 */
public class FinalHomePageAdapter extends FragmentPagerAdapter {

    private Context context;
    private FragmentManager fragmentManager;
    private String[] titles;
    private List<Fragment> fragments;

    public FinalHomePageAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        titles = context.getResources().getStringArray(R.array.final_home_title);
        this.fragments = fragments;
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

    /**
     * Not calling super means FragmentPagerAdapter never detaches a page that leaves the offscreen
     * range, so every page that has been visited keeps its view.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //不销毁页面，保留 Fragment
    }
}
