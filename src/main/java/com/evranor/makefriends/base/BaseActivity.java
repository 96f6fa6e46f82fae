/*
 * Base activity that registers each screen with ActivityCollector, styles the status bar, blocks
 * screenshots and reports page views to Umeng on resume and pause. Subclasses call setContentView,
 * which inflates the layout and then runs initData, setReturnListener and initViews in that order.
 * The static currentActivity is shared by all subclasses, and showLoading and hideLoading share
 * one dialog field.
 */
package com.evranor.makefriends.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.UserInfoManager;
import com.sylavex.lib.constant.AppCodeConstant;
import com.sylavex.lib.util.ActivityCollector;
import com.ql.tcma.R;
import com.umeng.analytics.MobclickAgent;

import unnamed.LoadingDialog;
import unnamed.LoadingDialogFactory;
import unnamed.StatusBarHelper;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Overwritten by each subclass's onCreate, not by onResume, so it names the last created
     * instance, not necessarily the visible one.
     */
    public static BaseActivity currentActivity = null;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCollector.addActivity(this);
        setStatusBarTheme();
        currentActivity = this;

        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays for every
        // subclass.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * super.setContentView reaches AppCompatActivity's one-argument version, not the override
     * below, so there is no recursion; the hooks run after inflation, so findViewById works inside
     * them.
     */
    public void setContentView(@LayoutRes int layoutResID, @Nullable Bundle params) {
        super.setContentView(layoutResID);
        initData(params);
        setReturnListener();
        initViews();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Subclass calls without a Bundle still run all the hooks, passing null to initData.
        setContentView(layoutResID, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        // The page name is the runtime class's simple name, so each subclass is recorded as its own
        // page.
        MobclickAgent.onPageStart(getClass().getSimpleName());//手动统计页面

        UserInfoManager.setIsShowOneKeyMatch(true);
    }

    public void initData(Bundle params) {


    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());//手动统计页面
    }



    public void initViews() {
    }

    public void setReturnListener() {
        LinearLayout llReturn = (LinearLayout) findViewById(R.id.ll_return);
        if (llReturn != null) {
            llReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * The layout must contain tv_title, because the lookup result is used without a null check.
     */
    protected void setTitleText(String str) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(str);
    }

    /**
     * Writes into the caller's Bundle when one is given, replacing any existing url entry; a null
     * Bundle is replaced by a fresh one.
     */
    public void startActivityWithUrl(Class<?> clazz, String url, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, clazz);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void openActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * The result comes back to onActivityResult with requestCode; a null Bundle starts the target
     * without extras.
     */
    public void openActivityForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * On API 19 and 20 only the first block runs, leaving a translucent bar. On API 21 and up both
     * blocks run, so the translucent flag is cleared again and the bar is drawn in toolbar_bg
     * behind a full-screen layout.
     */
    private void setStatusBarTheme() {
        if (AppCodeConstant.isBelongWhiteTheme(AppBuildConfig.getBuildConfigAppCode())) {
            StatusBarHelper.setLightMode(this, true);
            StatusBarHelper.setColor(this, ContextCompat.getColor(this, R.color.color_white));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                //清除透明状态栏
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //添加Flag把状态栏设为可绘制模式
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //布局延伸到状态栏区域
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                //设置状态栏颜色
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.toolbar_bg));

            }
        }
    }

    public void showLoading() {
        // The dialog is built on first use and reused, so hideLoading always reaches the shown one.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
