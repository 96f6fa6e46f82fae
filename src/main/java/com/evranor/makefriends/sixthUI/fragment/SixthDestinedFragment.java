/*
 * Builds a two-page screen whose header is a row of text tabs, each with an underline image, above
 * a NoScrollViewPager. The header and the pager are kept in step both ways: a tab click selects a
 * page in onClick, and each page change restyles the tabs in the listener added by initViews.
 * initData must run first, because initViews and initListeners use the views it finds.
 * initListeners then fills the pager with an encounter page and a discovery page. A single shared
 * instance is handed out by getInstance and dropped again when that instance is destroyed.
 */
package com.evranor.makefriends.sixthUI.fragment;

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
import com.evranor.makefriends.ui.NoScrollViewPager;
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

public class SixthDestinedFragment extends BaseFragment {
    private View rootView;
    /**
     * Cached instance shared by every caller of getInstance until onDestroy clears it.
     */
    private static SixthDestinedFragment instance;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private TextView matchTab;
    private TextView dynamicTab;
    private TextView tab2Text;
    private ImageView matchTabLine;
    private ImageView dynamicTabLine;
    private ImageView tab2Line;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sixth_destined,container,false);
        return rootView;
    }

    /**
     * Lazily creates the instance on first call and returns the same object on later calls, so
     * callers share one fragment and its view state.
     */
    public static SixthDestinedFragment getInstance(){
        if (instance == null) {
            instance = new SixthDestinedFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the cached object clears the field, so destroying some other instance leaves a
        // newer cached one in place; after clearing, the next getInstance builds a fresh fragment.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Looks up the header and pager views and applies the page-0 look by hand, because
        // selecting the already-current item 0 later does not call onPageSelected.
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl);
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.vp);
        matchTab = (TextView) rootView.findViewById(R.id.tab);
        matchTab.setTextSize(20);
        matchTab.setText("匹配");
        matchTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.c_F34981));
        matchTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        dynamicTab = (TextView) rootView.findViewById(R.id.tab1);
        dynamicTab.setTextSize(17);
        dynamicTab.setText("动态");
        dynamicTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333));
        tab2Text = (TextView) rootView.findViewById(R.id.tab2);
        tab2Text.setTextSize(17);
        tab2Text.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333));
        // The third tab and its underline start hidden; only two pages are added in initListeners.
        tab2Text.setVisibility(View.GONE);

        matchTabLine = (ImageView) rootView.findViewById(R.id.tab_line);
        dynamicTabLine = (ImageView) rootView.findViewById(R.id.tab1_line);
        tab2Line = (ImageView) rootView.findViewById(R.id.tab2_line);
        matchTabLine.setVisibility(View.VISIBLE);
        tab2Line.setVisibility(View.GONE);
        dynamicTabLine.setVisibility(View.GONE);

    }

    @Override
    public void initViews() {
        super.initViews();
        matchTab.setOnClickListener(this);
        dynamicTab.setOnClickListener(this);
        tab2Text.setOnClickListener(this);

        // Restyles the header whenever the pager settles on a page, including pages chosen through
        // onClick.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each branch sets all three tabs: the selected tab gets the accent colour, size
                // 20 and bold, with its underline shown; the others get the plain colour, size 15
                // and normal weight, with underlines hidden. Any position other than 0 or 1
                // highlights the third tab.
                if (position == 0) {
                    matchTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.c_F34981));
                    matchTab.setTextSize(20);
                    matchTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    dynamicTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333));
                    // Unselected tabs become 15 after a page change, not the 17 set in initData.
                    dynamicTab.setTextSize(15);
                    dynamicTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    tab2Text.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333));
                    tab2Text.setTextSize(15);
                    tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    matchTabLine.setVisibility(View.VISIBLE);
                    dynamicTabLine.setVisibility(View.GONE);
                    tab2Line.setVisibility(View.GONE);
                } else if (position == 1) {
                    matchTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333));
                    matchTab.setTextSize(15);
                    matchTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    dynamicTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.c_F34981));
                    dynamicTab.setTextSize(20);
                    dynamicTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    tab2Text.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333));
                    tab2Text.setTextSize(15);
                    tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    matchTabLine.setVisibility(View.GONE);
                    dynamicTabLine.setVisibility(View.VISIBLE);
                    tab2Line.setVisibility(View.GONE);
                } else {
                    matchTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333));
                    matchTab.setTextSize(15);
                    matchTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    dynamicTab.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333));
                    dynamicTab.setTextSize(15);
                    dynamicTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    tab2Text.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.c_F34981));
                    tab2Text.setTextSize(20);
                    tab2Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    matchTabLine.setVisibility(View.GONE);
                    dynamicTabLine.setVisibility(View.GONE);
                    tab2Line.setVisibility(View.VISIBLE);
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
        // List order fixes the page index: 0 is the shared encounter instance and 1 is a new
        // discovery fragment, matching tab indexes 0 and 1 in onClick and onPageSelected.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(SixthEncounterFragment.getInstance());
        fragmentList.add(SixthDiscoveryFragment.newInstance());
        // The child fragment manager keeps the page fragments nested inside this fragment's
        // lifecycle.
        FinalHomePageAdapter adapter = new FinalHomePageAdapter(getChildFragmentManager(), getBaseActivity(), fragmentList);
        // 设置适配器
        viewPager.setAdapter(adapter);
        // Starts on page 0, matching the styling already applied in initData.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab view id to a pager index; setCurrentItem then triggers onPageSelected,
        // which does the restyling. Clicks on other views do nothing.
        switch (v.getId()){
            case R.id.tab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab1:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab2:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
