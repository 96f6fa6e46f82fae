/*
 * Main screen with four bottom tabs, each showing one fragment in a shared container. initData
 * finds the tabs and builds the fragment list, setReturnListener wires the tab clicks, and
 * initViews shows the first fragment; showFragment depends on the list already existing. Tab
 * clicks hide the visible fragment and show or add the chosen one, tracking it in currentIndex.
 * The back key never finishes the activity directly: a first press shows a hint, and a second
 * press within two seconds kills the process.
 */
package com.evranor.makefriends;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sylavex.lib.util.L;
import com.evranor.makefriends.base.BaseActivity;
import com.evranor.makefriends.fragment.DynamicsAuditFragment;
import com.evranor.makefriends.fragment.MineAuditFragment;
import com.evranor.makefriends.fragment.PublishFragment;
import com.evranor.makefriends.fragment.TribeFragment;
import com.ql.tcma.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AuditMainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout dynamicsTab, tribeTab, publishTab, mineAuditTab;
    private List<Fragment> fragments;
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the most recently created live
     * instance.
     */
    public static AuditMainActivity instance;

    /**
     * Starting at 0 makes the first back press always show the hint, since the current time minus
     * 0 is far over 2000.
     */
    private long lastExitClickTime = 0;
    /**
     * Index into fragments of the visible tab; it starts at 0, matching the initially selected
     * first tab.
     */
    private int currentIndex;// 当前下标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_audit_main);
        setStatusBarTheme();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void setStatusBarTheme() {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared because setStatusBarColor has no effect while it is
            // set; the layout flags keep the content drawn behind the now coloured bar.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.audit_toolbar_bg));
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        dynamicsTab = (RelativeLayout) findViewById(R.id.rl_dynamics);
        tribeTab = (RelativeLayout) findViewById(R.id.rl_tribe);
        publishTab = (RelativeLayout) findViewById(R.id.rl_publish);
        mineAuditTab = (RelativeLayout) findViewById(R.id.rl_mine_audit);

        // Marks the first tab selected so it matches fragment 0, which initViews shows.
        dynamicsTab.setSelected(true);

        initFragments();
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        // Uses the tab views found in initData, so it must run after that method.
        dynamicsTab.setOnClickListener(this);
        tribeTab.setOnClickListener(this);
        publishTab.setOnClickListener(this);
        mineAuditTab.setOnClickListener(this);
    }

    public void showFragment(int index) {
        // Index 0 never returns early, so the first call adds fragment 0 even though currentIndex
        // is already 0, and reselecting the first tab reruns the transaction.
        if (index != 0) {
            if (index == currentIndex) {
                return;
            }
        }
        Fragment fragment = fragments.get(index);
        FragmentManager mFragmentMgr = getSupportFragmentManager();
        FragmentTransaction ta = mFragmentMgr.beginTransaction();
        //隐藏显示在界面上的fragment
        if (!fragments.get(currentIndex).isHidden()) {
            ta.hide(fragments.get(currentIndex));
        }
        //如果fragment没有被添加过
        if (!fragment.isAdded()) {
            L.v("Main", "添加了" + fragment.toString());
            ta.add(R.id.fl_container, fragment, fragment.getClass().getSimpleName());
            // commitNow applies the transaction at once, so isAdded and isHidden are already up to
            // date on the next call.
            ta.show(fragment).commitNow();
        } else {//如果已经添加过
            L.v("Main", "展示了" + fragment.toString());
            ta.show(fragment).commitNow();
        }
        //改变当前index
        currentIndex = index;
    }

    private void initFragments() {
        // List order fixes the indices 0 to 3 that onClick passes to showFragment.
        fragments = new ArrayList<>();
        fragments.add(DynamicsAuditFragment.newInstance());
        fragments.add(TribeFragment.newInstance());
        fragments.add(PublishFragment.newInstance());
        fragments.add(MineAuditFragment.newInstance());
    }

    @Override
    public void initViews() {
        super.initViews();
        showFragment(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed by returning true, leaving exitApp to decide whether to
        // exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void exitApp() {
        // With a first press at t, a second press at t+1500 ms exits, while one at t+2500 ms shows
        // the hint again and restarts the window.
        if ((System.currentTimeMillis() - lastExitClickTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastExitClickTime = System.currentTimeMillis();
        } else {
            // The analytics agent is notified before the process is killed.
            MobclickAgent.onKillProcess(getApplicationContext());
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case shows its fragment and then marks only its own tab selected, so exactly one
        // tab stays highlighted.
        switch (view.getId()) {
            case R.id.rl_dynamics:
                showFragment(0);
                dynamicsTab.setSelected(true);
                tribeTab.setSelected(false);
                publishTab.setSelected(false);
                mineAuditTab.setSelected(false);
                break;
            case R.id.rl_tribe:
                showFragment(1);
                dynamicsTab.setSelected(false);
                tribeTab.setSelected(true);
                publishTab.setSelected(false);
                mineAuditTab.setSelected(false);
                break;
            case R.id.rl_publish:
                showFragment(2);
                dynamicsTab.setSelected(false);
                tribeTab.setSelected(false);
                publishTab.setSelected(true);
                mineAuditTab.setSelected(false);
                break;
            case R.id.rl_mine_audit:
                showFragment(3);
                dynamicsTab.setSelected(false);
                tribeTab.setSelected(false);
                publishTab.setSelected(false);
                mineAuditTab.setSelected(true);
                break;
            default:
                break;
        }
    }

}
