/*
 * Shows the app's label and version name, both read from PackageManager, plus the customer-service
 * phone and QQ values stored in shared preferences under SERVICE_Phone and QQ. initData binds the
 * four TextViews and initViews fills them, so initViews relies on being called after initData. The
 * two static helpers return null when the package lookup fails.
 */
package com.evranor.makefriends.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.sylavex.lib.util.SPUtil;
import com.evranor.makefriends.base.BaseActivity;
import com.ql.tcma.R;

public class AboutActivity extends BaseActivity {
    private TextView appNameView;
    private TextView versionView;
    private TextView servicePhoneView;
    private TextView serviceQqView;
    private String servicePhone;
    private String serviceQq;

    public AboutActivity() {
        // Both start as empty strings and are replaced by the stored preference values in
        // initViews.
        servicePhone = "";
        serviceQq = "";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        super.initData(saveInstanceState);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        versionView = (TextView) findViewById(R.id.tv_app_version);
        servicePhoneView = (TextView) findViewById(R.id.tv_service_phone);
        serviceQqView = (TextView) findViewById(R.id.tv_service_qq);


    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText(getString(R.string.about_us));
        appNameView.setText(getAppName(this));
        // The version gets a "v" prefix, so versionName 2.1.0 shows as v2.1.0.
        versionView.setText("v" + getVersionName(this));
        servicePhone = SPUtil.getString(this, "SERVICE_Phone");
        serviceQq = SPUtil.getString(this, "QQ");
        // A missing or empty value leaves the view with its layout text, instead of showing the
        // label with nothing after it.
        if (servicePhone != null) {
            if (!TextUtils.isEmpty(servicePhone)) {
                servicePhoneView.setText("客服电话：" + servicePhone);
            }
        }
        if (serviceQq != null) {
            if (!TextUtils.isEmpty(serviceQq)) {
                serviceQqView.setText("客服QQ：" + serviceQq);
            }
        }

    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The label is looked up through its resource id, so the returned name follows the
            // current locale.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取app的版本名
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
