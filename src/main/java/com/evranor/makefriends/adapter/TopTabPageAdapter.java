/*
 * Serves a fixed set of fragments to a ViewPager by index, with tab titles taken from a parallel
 * list at the same position. getCount uses only the fragment list, so the title list must be at
 * least as long as the fragment list.
 */
package com.evranor.makefriends.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class TopTabPageAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;
    private List<String> titles;
    private FragmentManager fragmentManager;

    public TopTabPageAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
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
        // Copies the titles into an array on every call. A position not below titles.size() throws
        // ArrayIndexOutOfBoundsException.
        String[] arrs = titles.toArray(new String[titles.size()]);
        return arrs[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept alive; nothing is destroyed here.
    }

}
