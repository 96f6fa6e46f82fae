/*
 * Collects a phone number and complaint text, posts them to the server and closes the screen once
 * the request succeeds. The customer service phone and QQ numbers are read from SPUtil and shown
 * when present. The title bar's save button is reused as the submit button.
 */
package com.evranor.makefriends.whiteTheme.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavex.lib.okgoutils.OkGoUtils;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ViewClickUtil;
import com.evranor.makefriends.base.BaseActivity;
import com.ql.tcma.R;

import java.util.Map;

import unnamed.MessageUtils;

//意见反馈
public class WhiteFeedBackActivity extends BaseActivity implements View.OnClickListener {
    private TextView submitText;
    private EditText contentEdit;
    private EditText phoneEdit;
    private TextView servicePhoneText;
    /**
     * Empty until initViews reads the stored value.
     */
    private String servicePhone = "";
    private TextView serviceQqText;
    private String serviceQq = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_feed_back);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        submitText = findViewById(R.id.tv_save_person_data);
        submitText.setTextColor(getResources().getColor(R.color.colorNavigationTitle));
        contentEdit = findViewById(R.id.ed_content);
        phoneEdit = findViewById(R.id.et_nick_name);
        submitText.setVisibility(View.VISIBLE);
        submitText.setText("提交");

        servicePhoneText = findViewById(R.id.tv_service_phone);
        serviceQqText = findViewById(R.id.tv_service_qq);
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        submitText.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        setTitleText("意见反馈");

        // The keys are "SERVICE_Phone" and "QQ"; when a value is null or empty, its label keeps
        // the layout's text.
        servicePhone = SPUtil.getString(this, "SERVICE_Phone");
        serviceQq = SPUtil.getString(this, "QQ");

        if (servicePhone != null && !TextUtils.isEmpty(servicePhone)) {
            servicePhoneText.setText("客服电话：" + servicePhone);
        }
        if (serviceQq != null && !TextUtils.isEmpty(serviceQq)) {
            serviceQqText.setText("客服QQ：" + serviceQq);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are handled only when ViewClickUtil.singleClick() returns true.
        if (ViewClickUtil.singleClick()) {
            switch (v.getId()) {
                case R.id.tv_save_person_data://提交
                    // The phone is checked before the content, so with both empty only the phone
                    // prompt appears; TextUtils.isEmpty checks only for zero length, so text made
                    // of spaces passes.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        MessageUtils.showToast("请输入您的手机号，以便我们后续联系您");
                        return;
                    }
                    if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                        MessageUtils.showToast("请输入您的投诉建议");
                        return;
                    }
                    // Both fields are non-empty at this point, and the request is sent from
                    // setStatusBarTheme.
                    setStatusBarTheme();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On success a message is passed to MessageUtils.a and the activity finishes; on failure the
     * form stays open with its input unchanged.
     */
    private void setStatusBarTheme() {
        Map<String, String> params = new ArrayMap<>();
        params.put("phone", phoneEdit.getText().toString());
        params.put("content", contentEdit.getText().toString());
        OkGoUtils.doStringPostRequest(this, params, "/v1/ext/complain", hashCode(), new NetResultCallback() {
            @Override
            public void onSuccess(String result) {
                MessageUtils.showToast("提交成功，如有疑问，可以拨打我们的客服电话咨询。");
                finish();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                MessageUtils.showToast(TextUtils.isEmpty(errorMsg) ? "提交失败，请稍后重试" : errorMsg);
            }
        });
    }
}
