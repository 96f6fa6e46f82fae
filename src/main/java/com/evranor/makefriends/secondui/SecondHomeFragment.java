/*
 * Hosts a two-page home screen: FirstHomeFrgment and SecondNearFragment in a ViewPager, switched
 * by two text tabs and tracked by a NavigationView indicator. The BaseFragment hooks split the
 * setup. initData looks up the views and styles tab1 as selected. initViews wires the tab clicks
 * and the page listener that moves the indicator and swaps the tab styles. initListeners attaches
 * the page adapter. initViews uses the views found in initData, so initData has to run first.
 */
package com.evranor.makefriends.secondui;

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

import com.evranor.makefriends.base.BaseFragment;
import com.evranor.makefriends.fragment.FirstHomeFrgment;
import com.evranor.makefriends.secondui.adapter.SecondHomePageAdapter;
import com.evranor.makefriends.ui.NavigationView;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

public class SecondHomeFragment extends BaseFragment {
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Shared by getInstance, so every caller gets the same fragment object.
     */
    private static SecondHomeFragment instance;
    private TextView tab1;
    private TextView tab2;
    private NavigationView navigationView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_second_home,container,false);
        return rootView;
    }

    /**
     * Creates the fragment on the first call and returns that same object until it is destroyed.
     */
    public static SecondHomeFragment getInstance() {
        if (instance == null) {
            instance = new SecondHomeFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        tab1 = (TextView) rootView.findViewById(R.id.tab1);
        tab2 = (TextView) rootView.findViewById(R.id.tab2);
        navigationView = (NavigationView) rootView.findViewById(R.id.navigationView);
        // The starting styles match page 0: tab1 is 20sp, white and bold, and tab2 is 17sp and
        // grey.
        tab1.setTextSize(20);
        tab1.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.white));
        tab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab2.setTextSize(17);
        tab2.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.c_DEDDDD));
    }

    @Override
    public void initViews() {
        super.initViews();
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The fractional scroll offset, 0 to below 1, is passed on continuously while
                // swiping.
                navigationView.setCurrentCount(positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                navigationView.setPageSelected(position);
                //当前 page 的position，重新选择过后，要置为当前position
                if(position == 0){
                    tab1.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.white));
                    tab1.setTextSize(20);
                    tab2.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.c_DEDDDD));
                    tab2.setTextSize(17);
                    tab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }else{
                    tab2.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.white));
                    tab2.setTextSize(20);
                    tab1.setTextColor(ContextCompat.getColor(getBaseActivity(),R.color.c_DEDDDD));
                    tab1.setTextSize(17);
                    tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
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
        // List order sets the page indices. Index 0 is FirstHomeFrgment for tab1 and index 1 is
        // SecondNearFragment for tab2, which matches onClick and onPageSelected. Both come from
        // their shared getInstance methods.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(FirstHomeFrgment.getInstance());
        fragments.add(SecondNearFragment.getInstance());
        // Uses the child fragment manager because the pages are nested inside this fragment.
        SecondHomePageAdapter adapter = new SecondHomePageAdapter(getChildFragmentManager(),getBaseActivity(),fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // A tab click only changes the page; the restyling then happens in onPageSelected.
        switch (v.getId()){
            case R.id.tab1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab2:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
