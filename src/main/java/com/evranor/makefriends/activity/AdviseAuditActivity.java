/*
 * Feedback screen on the audit layout, with its status bar tinted to the audit toolbar colour.
 * Empty input gets a warning toast; anything else shows a success toast and closes the screen.
 * setStatusBarTheme runs right after setContentView, and the click listener is attached in
 * setReturnListener using the views bound in initData.
 */
package com.evranor.makefriends.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.base.BaseActivity;
import com.ql.tcma.R;

public class AdviseAuditActivity extends BaseActivity {
    private TextView confirmView;
    private EditText adviseEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_advise);
        setStatusBarTheme();
    }

    private void setStatusBarTheme() {
        // On API 19 and 20 the status bar is only made translucent. From API 21 that flag is
        // cleared again, and the app draws the bar itself in audit_toolbar_bg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content extend beneath the status bar with
            // steady insets, so the layout must leave room for the bar itself.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.audit_toolbar_bg));

        }
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        super.initData(saveInstanceState);
        confirmView = (TextView) findViewById(R.id.tv_comfirm);
        adviseEditText = (EditText) findViewById(R.id.et_advise);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("反馈意见");
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check counts characters only, so input made only of spaces still counts as a
                // submission.
                if (TextUtils.isEmpty(adviseEditText.getText())) {
                    ToastUtils.showSafeToast(AdviseAuditActivity.this, "请输入您的宝贵意见");
                    return;
                }
                ToastUtils.showSafeToast(AdviseAuditActivity.this, "提交成功");
                finish();

            }
        });
    }
}
