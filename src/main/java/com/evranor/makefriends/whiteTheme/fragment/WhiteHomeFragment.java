/*
 * Home screen holding two pages in a ViewPager, WhiteRecommendedFrgment at position 0 and
 * WhiteNearbyFragment at position 1, with custom text tabs and underline images kept in step with
 * the pager. initData looks up the views and styles the first tab as selected and the second as
 * unselected; the third tab and its underline are hidden. Tapping tab or tab1 moves the pager, and
 * the page-change listener restyles titles and underlines for whichever of the two positions is
 * selected. A static field holds one shared instance until it is destroyed.
 */
package com.evranor.makefriends.whiteTheme.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evranor.makefriends.adapter.FinalHomePageAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：主页面频道
 */

public class WhiteHomeFragment extends BaseFragment {

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tabTitle;
    private TextView tab1Title;
    private TextView tab2Title;
    private ImageView tabLine;
    private ImageView tab1Line;
    private ImageView tab2Line;

    /**
     * Shared instance, created lazily by getInstance and cleared by onDestroy.
     */
    private static WhiteHomeFragment instance;

    public static WhiteHomeFragment getInstance(){

        if(instance == null){

            instance = new WhiteHomeFragment();
        }

        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points at this object, so a newer
        // instance is kept.
        if (instance == this) {
            instance = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_white_home, container, false);

        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tl);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        tabTitle = (TextView) rootView.findViewById(R.id.tab);
        // Initial selected style: 20 sp, bold, color_000000. It matches what onPageSelected
        // applies to position 0.
        tabTitle.setTextSize(20);
        tabTitle.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_000000));
        tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab1Title = (TextView) rootView.findViewById(R.id.tab1);
        // Unselected titles start at 17 sp here; once a page change fires, onPageSelected sets
        // unselected titles to 15 sp.
        tab1Title.setTextSize(17);
        tab1Title.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_333333));
        tab2Title = (TextView) rootView.findViewById(R.id.tab2);
        tab2Title.setTextSize(17);
        tab2Title.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_333333));
        // The third title and its underline are hidden. Only two fragments are added to the pager.
        tab2Title.setVisibility(View.GONE);
        tabLine = (ImageView) rootView.findViewById(R.id.tab_line);
        tab1Line = (ImageView) rootView.findViewById(R.id.tab1_line);
        tab2Line = (ImageView) rootView.findViewById(R.id.tab2_line);
        tabLine.setVisibility(View.VISIBLE);
        tab2Line.setVisibility(View.GONE);
        tab1Line.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        super.initViews();
        tabTitle.setOnClickListener(this);
        tab1Title.setOnClickListener(this);
        tab2Title.setOnClickListener(this);
        // Tab taps go through setCurrentItem, so swipes and taps both reach this listener, as long
        // as the page actually changes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Only positions 0 and 1 are restyled, matching the two fragments added in
                // initListeners.
                if(position == 0){

                    tabTitle.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_000000));
                    tabTitle.setTextSize(20);
                    tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab1Title.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_333333));
                    tab1Title.setTextSize(15);
                    tab1Title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab2Title.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_333333));
                    tab2Title.setTextSize(15);
                    tab2Title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabLine.setVisibility(View.VISIBLE);
                    tab1Line.setVisibility(View.GONE);
                    tab2Line.setVisibility(View.GONE);
                }else if(position == 1){

                    tabTitle.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_333333));
                    tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabTitle.setTextSize(15);
                    tab1Title.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_000000));
                    tab1Title.setTextSize(20);
                    tab1Title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab2Title.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.color_333333));
                    tab2Title.setTextSize(15);
                    tab2Title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabLine.setVisibility(View.GONE);
                    tab1Line.setVisibility(View.VISIBLE);
                    tab2Line.setVisibility(View.GONE);
                }



            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void initListeners() {
        super.initListeners();
        // List order fixes the page positions that onClick and onPageSelected rely on: 0 is
        // recommended and 1 is nearby.
        List<Fragment> list = new ArrayList<>();
        list.add(WhiteRecommendedFrgment.getInstance());
        list.add(WhiteNearbyFragment.newInstance());

        // Uses the child fragment manager because the pages are nested inside this fragment.
        FinalHomePageAdapter adapter = new FinalHomePageAdapter(getChildFragmentManager(), getBaseActivity(), list);

        viewPager.setAdapter(adapter);
        // On a fresh adapter, selecting item 0 need not trigger onPageSelected, so the starting
        // tab styling comes from initData.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {

        // tab2 has a click listener but no case here, so tapping it does nothing.
        switch (v.getId()){

            case R.id.tab:

                viewPager.setCurrentItem(0);
                break;
            case R.id.tab1:

                viewPager.setCurrentItem(1);
                break;
        }
    }
}
