/*
 * Gives subclasses the same base behaviour as BaseActivity, but without Umeng reporting and
 * without openActivityForResult. It registers with ActivityCollector, styles the status bar, sets
 * FLAG_SECURE, and runs initData, setReturnListener and initViews after setContentView inflates
 * the layout. Its currentActivity is a separate static field from BaseActivity's.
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

import unnamed.LoadingDialog;
import unnamed.LoadingDialogFactory;
import unnamed.StatusBarHelper;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseNoFloatBallActivity extends AppCompatActivity {

    /**
     * Set only by each subclass's onCreate, so it names the last created instance rather than the
     * visible one.
     */
    public static BaseNoFloatBallActivity currentActivity = null;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCollector.addActivity(this);
        setStatusBarTheme();
        currentActivity = this;

        // Keeps this window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * super.setContentView reaches AppCompatActivity's one-argument version, so there is no
     * recursion; the hooks run after inflation, so their findViewById calls see the layout.
     */
    public void setContentView(@LayoutRes int layoutResID, @Nullable Bundle params) {
        super.setContentView(layoutResID);
        initData(params);
        setReturnListener();
        initViews();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Plain setContentView calls still run the hooks, with null params.
        setContentView(layoutResID, null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume of any subclass and sets the flag to true each time.
        UserInfoManager.setIsShowOneKeyMatch(true);
    }

    public void initData(Bundle params) {

    }

    /**
     * Only delegates to super; no analytics page end is recorded here.
     */
    @Override
    protected void onPause() {
        super.onPause();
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
     * Requires tv_title in the layout, since the lookup result is not null-checked.
     */
    protected void setTitleText(String str) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(str);
    }

    /**
     * Mutates a caller-supplied Bundle and overwrites its url entry; a null Bundle is replaced by
     * a new one.
     */
    public void startActivityWithUrl(Class<?> clazz, String url, Bundle bundle) {
        Intent intent = new Intent(BaseNoFloatBallActivity.this, clazz);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        EventBus.getDefault().unregister(this);
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    /**
     * On API 21 both version checks pass, so FLAG_TRANSLUCENT_STATUS is added and then cleared,
     * leaving an opaque toolbar_bg bar. On API 19 only the first check passes and the bar stays
     * translucent. White-theme app codes take the StatusBarHelper branch instead.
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
        // Creates the dialog once and reuses it, so hideLoading dismisses the shown dialog.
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
