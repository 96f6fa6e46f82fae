/*
 * Hosts three child screens in a ViewPager that is switched by three custom text tabs, each with
 * its own underline view. initData looks up and styles the views, initViews wires the tab clicks
 * and the page listener, and initListeners creates the pager adapter. The last two use views found
 * in initData, so that order is required. Tab clicks only change the pager's page, and all
 * restyling happens in onPageSelected, so tapping and swiping share one path. A static field
 * caches one instance for getInstance and is cleared when that instance is destroyed.
 */
package com.evranor.makefriends.moliao_10009.fragment;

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
import com.evranor.makefriends.thirdui.ThirdEncounterFragment;
import com.evranor.makefriends.thirdui.ThirdNearFragment;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

public class ThirdHomeFragment extends BaseFragment {
    /**
     * Handed out by getInstance and reset in onDestroy, so a call after destruction builds a fresh
     * fragment.
     */
    private static ThirdHomeFragment instance;
    private View rootView;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    // 选项卡
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;

    // 选项卡下划线
    private TextView tab1Line;
    private TextView tab2Line;
    private TextView tab3Line;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_thirds_home, container, false);
        return rootView;
    }

    /**
     * Creates the fragment on the first call and returns that same object until it is destroyed.
     */
    public static ThirdHomeFragment getInstance() {
        if (instance == null) {
            instance = new ThirdHomeFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cache only while it still points at this object, so destroying some other
        // instance leaves the current one cached.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        tabLayout = rootView.findViewById(R.id.tl);
        viewPager = rootView.findViewById(R.id.vp);

        // Tab 1 starts in the selected style (17sp, bold, underline shown). The other two start at
        // the unselected size with their underlines hidden, matching what onPageSelected applies
        // for page 0.
        tab1 = rootView.findViewById(R.id.tab1);
        tab1.setTextSize(17);
        tab1.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
        tab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tab2 = rootView.findViewById(R.id.tab2);
        tab2.setTextSize(15);
        tab2.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
        tab3 = rootView.findViewById(R.id.tab3);
        tab3.setTextSize(15);
        tab3.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));

        tab1Line = rootView.findViewById(R.id.tab1_line);
        tab2Line = rootView.findViewById(R.id.tab2_line);
        tab3Line = rootView.findViewById(R.id.tab3_line);

        tab1Line.setVisibility(View.VISIBLE);
        tab2Line.setVisibility(View.GONE);
        tab3Line.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        super.initViews();

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets 17sp bold text and a visible underline, and the other two
                // get 15sp normal text with hidden underlines. Colour is white in every state.
                // Positions 0 and 1 select tabs 1 and 2, and any other position styles tab 3.
                if (position == 0) {
                    tab1.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                    tab1.setTextSize(17);
                    tab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    tab2.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                    tab2.setTextSize(15);
                    tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab3.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                    tab3.setTextSize(15);
                    tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab1Line.setVisibility(View.VISIBLE);
                    tab2Line.setVisibility(View.GONE);
                    tab3Line.setVisibility(View.GONE);

                } else if (position == 1) {
                    tab1.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                    tab1.setTextSize(15);
                    tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    tab2.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                    tab2.setTextSize(17);
                    tab2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab3.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                    tab3.setTextSize(15);
                    tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab1Line.setVisibility(View.GONE);
                    tab2Line.setVisibility(View.VISIBLE);
                    tab3Line.setVisibility(View.GONE);

                } else {
                    tab1.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                    tab1.setTextSize(15);
                    tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tab2.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                    tab2.setTextSize(15);
                    tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    tab3.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.white));
                    tab3.setTextSize(17);
                    tab3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tab1Line.setVisibility(View.GONE);
                    tab2Line.setVisibility(View.GONE);
                    tab3Line.setVisibility(View.VISIBLE);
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

        // The order of this list fixes the page indices (0 recommend, 1 near, 2 encounter) that
        // onClick and onPageSelected both assume.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(ThirdRecommendFragment.getInstance());

        fragmentList.add(ThirdNearFragment.getInstance());
        fragmentList.add(ThirdEncounterFragment.getInstance());

        FinalHomePageAdapter homePageAdapter = new FinalHomePageAdapter(getChildFragmentManager(), getBaseActivity(), fragmentList);
        viewPager.setAdapter(homePageAdapter);
        viewPager.setCurrentItem(0);

    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to its pager index. The page change listener then restyles the tabs, so
        // no styling is done here.
        switch (v.getId()) {
            case R.id.tab1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab3:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
