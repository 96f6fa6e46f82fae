/*
 * Feedback screen: the confirm button checks that the text box is not empty. Empty input gets a
 * warning toast and the screen stays open; any other input shows a success toast and the screen
 * closes.
 */
package com.evranor.makefriends.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.base.BaseActivity;
import com.ql.tcma.R;

public class AdviseActivity extends BaseActivity {
    private TextView confirmView;
    private EditText adviseEditText;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advise);
    }

    @Override
    public void initData(Bundle saveInstanceState) {
        super.initData(saveInstanceState);
        confirmView=(TextView)findViewById(R.id.tv_comfirm);
        adviseEditText=(EditText)findViewById(R.id.et_advise);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleText("反馈意见");
    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();
        // The listener uses confirmView and adviseEditText, so this must run after initData has
        // bound them.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks only the length, so input made of spaces alone passes
                // the check.
                if(TextUtils.isEmpty(adviseEditText.getText())){
                    ToastUtils.showSafeToast(AdviseActivity.this,"请输入您的宝贵意见");
                    return;
                }
                ToastUtils.showSafeToast(AdviseActivity.this,"提交成功");
                finish();

            }
        });
    }
}
