/*
 * Hosts a TabLayout over a ViewPager of fragments passed in through newInstance. The fields are
 * set directly rather than through a Bundle, so the instance is retained. The layout inflated from
 * layoutRes must contain the tl_top_tab and vp_top_tab views, because initViews looks them up
 * through getView(). The pager gets its pages from TopTabPageAdapter, and the tab strip is built
 * from that adapter.
 */
package com.evranor.makefriends.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evranor.makefriends.adapter.TopTabPageAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.ql.tcma.R;

import java.util.List;

/**
 * 顶部标签页: a tab strip (titles in the given colour) over a pager of the given fragments; a tab tap shows its page.
 */
public class TopTabFragment extends BaseFragment {

    private int layoutRes;
    private int colorRes;
    private List<Fragment> fragments;
    private List<String> titles;
    private int selected;

    /**
     * layoutRes is a layout resource and colorRes a colour resource id. selected is the page shown
     * first.
     */
    public static TopTabFragment newInstance(int layoutRes, int colorRes, List<Fragment> fragments, List<String> titles, int selected) {
        TopTabFragment fragment = new TopTabFragment();
        fragment.layoutRes = layoutRes;
        fragment.colorRes = colorRes;
        fragment.fragments = fragments;
        fragment.titles = titles;
        fragment.selected = selected;
        // The pages are live fragments that no Bundle holds, so the instance is kept when the
        // activity is recreated.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layoutRes, container, false);
    }

    @Override
    public void initViews() {
        super.initViews();
        TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tl_top_tab);
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.vp_top_tab);
        // The resource id is turned into a colour value. It colours the selected tab's text and
        // the indicator, while unselected text is grey.
        int color = ContextCompat.getColor(getActivity(), colorRes);
        tabLayout.setTabTextColors(Color.GRAY, color);
        tabLayout.setSelectedTabIndicatorColor(color);
        // Setting the offscreen limit to the page count keeps every page alive, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new TopTabPageAdapter(getChildFragmentManager(), getActivity(), fragments, titles));
        // The tabs are built from the adapter's page titles, and tabs and pages stay in sync both
        // ways.
        tabLayout.setupWithViewPager(viewPager);
        // Selecting after setupWithViewPager lets the matching tab follow the page.
        viewPager.setCurrentItem(selected);
    }

    @Override
    public void onClick(View v) {
    }
}
