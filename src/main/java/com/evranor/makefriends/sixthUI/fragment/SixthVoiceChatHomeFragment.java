/*
 * Hosts a two-page ViewPager, with a SixthVoiceChatFragment page first and a
 * SixthVoiceChatRecordFragment page second, and keeps two custom tab labels and their underline
 * images in step with the selected page. initData looks up the views and styles the first label as
 * selected. initViews wires the label clicks and a page-change listener, and initListeners builds
 * the pages and the adapter. A label tap only moves the pager, and the page-change callback then
 * restyles both labels, so the pager's current page decides which tab looks active.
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
import com.ql.tcma.R;

import java.util.ArrayList;
import java.util.List;

public class SixthVoiceChatHomeFragment extends BaseFragment {

    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Shared object handed out by getInstance; onDestroy clears it so that a later call builds a
     * fresh fragment.
     */
    private static SixthVoiceChatHomeFragment instance;
    private TextView tabTextFirst;
    private TextView tabTextSecond;
    private ImageView tabLineFirst;
    private ImageView tabLineSecond;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sixth_voice_chat_home, container, false);
        return rootView;
    }

    /**
     * Creates the cached fragment on the first call and returns that same object until onDestroy
     * clears the field.
     */
    public static SixthVoiceChatHomeFragment getInstance(){
        if (instance == null)
            instance = new SixthVoiceChatHomeFragment();
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a different instance cached when some other copy of this
        // fragment is destroyed.
        if (instance == this)
            instance = null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // rootView is set in onCreateView, so these lookups need the view to have been inflated
        // first.
        tabLayout = rootView.findViewById(R.id.tl);
        viewPager = rootView.findViewById(R.id.vp);

        // The first label starts in the selected style (size 20, bold, accent colour) and its
        // underline shows, matching page 0, which initListeners selects.
        tabTextFirst = rootView.findViewById(R.id.tab);
        tabTextFirst.setTextSize(20);
        tabTextFirst.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.c_F34981));
        tabTextFirst.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabTextSecond = rootView.findViewById(R.id.tab1);
        tabTextSecond.setTextSize(17);
        tabTextSecond.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333));

        tabLineFirst = rootView.findViewById(R.id.tab_line);
        tabLineSecond = rootView.findViewById(R.id.tab1_line);
        tabLineFirst.setVisibility(View.VISIBLE);
        tabLineSecond.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Both labels send clicks to this fragment, whose onClick maps their ids to pages. This
        // needs the label fields that initData assigns.
        tabTextFirst.setOnClickListener(this);
        tabTextSecond.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only pages 0 and 1 restyle the labels; the fragment list built in initListeners
                // holds exactly two pages.
                if (position == 0) {
                    tabTextFirst.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.c_F34981));
                    tabTextFirst.setTextSize(20);
                    tabTextFirst.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    tabTextSecond.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333));
                    // The label that is not selected drops to size 15 in normal weight and grey,
                    // and only the selected label's underline stays visible.
                    tabTextSecond.setTextSize(15);
                    tabTextSecond.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    tabLineFirst.setVisibility(View.VISIBLE);
                    tabLineSecond.setVisibility(View.GONE);
                }else if (position == 1) {
                    tabTextFirst.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.color_333333));
                    tabTextFirst.setTextSize(15);
                    tabTextFirst.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                    tabTextSecond.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.c_F34981));
                    tabTextSecond.setTextSize(20);
                    tabTextSecond.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tabLineFirst.setVisibility(View.GONE);
                    tabLineSecond.setVisibility(View.VISIBLE);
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
        // The order of this list fixes the page indexes that onClick and onPageSelected rely on: 0
        // is the chat page and 1 is the record page.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(SixthVoiceChatFragment.newInstance());
        fragmentList.add(SixthVoiceChatRecordFragment.newInstance());

        // The child fragment manager makes the two pages nested fragments of this one, not of the
        // activity.
        FinalHomePageAdapter adapter = new FinalHomePageAdapter(getChildFragmentManager(), getBaseActivity(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the label of the page already shown leaves the pager where it is.
            case R.id.tab:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab1:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
