/*
 * Hosts a ViewPager under two text tabs and restyles the tabs to mark the selected page. initData
 * binds and styles the tabs, initViews wires the tab clicks and the page listener, and
 * initListeners sets the adapter; initData must run before the other two. A tab tap moves the
 * pager, and the pager's page-change callback then sets each label's color, size and boldness and
 * each underline's visibility.
 */
package com.evranor.makefriends.fragment;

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
import android.widget.TextView;

import com.evranor.makefriends.adapter.FinalHomePageAdapter;
import com.evranor.makefriends.base.BaseFragment;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 只有一个首页
 * 此界面第一个页面是{@link HomeFragment}
 */
public class FinalHomeFragment extends BaseFragment {
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Two tab labels and their underline views. On a selected page, that page's label is white, 20
     * and bold with its line shown, and the other label is c_FFB7F4, 17 and normal.
     */
    private TextView tabTextView;
    private TextView tab1TextView;
    private TextView tabLine;
    private TextView tab1Line;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_final_home, container, false);
        return rootView;
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        // Starting style: the first tab is 20, bold and c_FFB7F4, the second is 17 and white, and
        // only the first underline is shown. This stays until the pager reports a selected page.
        tabLayout = rootView.findViewById(R.id.tl);
        viewPager = rootView.findViewById(R.id.vp);
        tabTextView = rootView.findViewById(R.id.tab);
        tabTextView.setTextSize(20);
        tabTextView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.c_FFB7F4));
        tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab1TextView = rootView.findViewById(R.id.tab1);
        tab1TextView.setTextSize(17);
        tab1TextView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
        tabLine = rootView.findViewById(R.id.tab_line);
        tab1Line = rootView.findViewById(R.id.tab1_line);
        tab1Line.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both tab labels send their clicks to this fragment's onClick.
        tabTextView.setOnClickListener(this);
        tab1TextView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 highlights the first tab and page 1 the second. Any other position resets
                // both labels to 17, normal and c_FFB7F4 with both underlines hidden.
                if (position == 0) {
                    tabTextView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                    tabTextView.setTextSize(20);
                    tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab1TextView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.c_FFB7F4));
                    tab1TextView.setTextSize(17);
                    tab1TextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabLine.setVisibility(View.VISIBLE);
                    tab1Line.setVisibility(View.GONE);
                } else if (position == 1) {
                    tabTextView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.c_FFB7F4));
                    tabTextView.setTextSize(17);
                    tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab1TextView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                    tab1TextView.setTextSize(20);
                    tab1TextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tabLine.setVisibility(View.GONE);
                    tab1Line.setVisibility(View.VISIBLE);
                } else {
                    tabTextView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.c_FFB7F4));
                    tabTextView.setTextSize(17);
                    tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab1TextView.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.c_FFB7F4));
                    tab1TextView.setTextSize(17);
                    tab1TextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabLine.setVisibility(View.GONE);
                    tab1Line.setVisibility(View.GONE);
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
        // The pager gets a list holding the HomeFragment instance, passed through
        // FinalHomePageAdapter with the child fragment manager so the page is managed as a nested
        // fragment.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(HomeFragment.getInstance());
        FinalHomePageAdapter homePageAdapter = new FinalHomePageAdapter(getChildFragmentManager(), getBaseActivity(), fragmentList);
        viewPager.setAdapter(homePageAdapter);
    }

    @Override
    public void onClick(View v) {
        // Tab taps only move the pager. The restyling is left to onPageSelected.
        switch (v.getId()) {
            case R.id.tab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab1:
                viewPager.setCurrentItem(1);
                break;
        }
    }

}
