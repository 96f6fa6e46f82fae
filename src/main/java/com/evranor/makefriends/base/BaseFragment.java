/*
 * Base fragment that keeps its host activity and runs initData, initViews and initListeners in
 * that order once the view exists. It marks the analytics page start and end on resume and pause.
 * Subclasses supply the view and the onClick method required by View.OnClickListener.
 */
package com.evranor.makefriends.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        activity = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Receives the saved instance state, not the fragment arguments.
        initData(savedInstanceState);
        initViews();
        initListeners();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void initListeners() {
    }

    public void initData(Bundle params) {

    }

    public void initViews() {
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(getClass().getSimpleName());//手动统计页面
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getClass().getSimpleName());//手动统计页面
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Throws ClassCastException when the host is not a BaseActivity, for example when it is a
     * BaseNoFloatBallActivity.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) activity;
    }
}
