/*
 * Collects a comment and hands it back to the screen that launched it. onCreate attaches a
 * keyboard watcher, and onDestroy detaches it. initData binds the send button and the input, and
 * setReturnListener wires them, so it needs initData to have run first. Sending needs the stored
 * login state "success" and non-blank text. The trimmed text then goes back as the "comment" extra
 * on the launching intent, with result code 2.
 */
package com.evranor.makefriends.review;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.sylavex.lib.util.SPUtil;
import com.sylavex.lib.util.ToastUtils;
import com.evranor.makefriends.base.BaseActivity;
import com.ql.tcma.R;

import unnamed.KeyboardWatcher;

/**
 * @Description: 评论 Activity
 */

public class CommentActivity extends BaseActivity {


    private Button sendButton;
    private EditText commentEdit;

    /**
     * Holds the instance returned by attach so that onDestroy detaches that same watcher.
     */
    private KeyboardWatcher keyboardHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // close the screen once the keyboard is hidden
        keyboardHelper = KeyboardWatcher.attach(this, (shown, height) -> {
            if (!shown) finish();
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        sendButton = (Button) findViewById(R.id.btn_send);
        commentEdit = (EditText) findViewById(R.id.et_comment_content);

    }

    @Override
    public void setReturnListener() {
        super.setReturnListener();

        sendButton.setOnClickListener(v -> {
            String state = SPUtil.getString(this, "auditloginstate");
            // Any other stored value, including a missing one, shows the login toast instead of
            // sending.
            if (state != null && state.equals("success")) {
                // Blank or whitespace-only input is ignored without a message, and the screen
                // stays open.
                if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    Intent intent = getIntent();
                    getIntent().putExtra("comment",commentEdit.getText().toString().trim());
                    setResult(2, getIntent());
                    finish();
                }
            } else {
                ToastUtils.showSafeToast(this, "请先登录");
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attach in onCreate so the keyboard callback no longer fires once the
        // activity is gone.
        keyboardHelper.detach();
    }
}
