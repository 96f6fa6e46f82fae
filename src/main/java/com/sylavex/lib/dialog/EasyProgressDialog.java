/*
 * Shows a full-window progress dialog with an optional message and inflates its layout only when
 * the dialog is first created. The themed constructor sizes the window to MATCH_PARENT and records
 * the layout id, and the other constructors default to easy_dialog_style and
 * nim_easy_progress_dialog. setMessage only stores the text, so it must come before onCreate for
 * the text to appear; after creation, updateLoadingMessage stores the text and shows it at once.
 */
package com.sylavex.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ql.tcma.R;

public class EasyProgressDialog extends Dialog {

    private Context mContext;
    private String mMessage;
    private TextView message;
    private int mLayoutId;

    // 使用自定义布局文件
    public EasyProgressDialog(Context context, final int theme, int layoutId) {
        super(context, theme);
        mContext = context;
        // 设置全屏显示
        WindowManager.LayoutParams lparams = getWindow().getAttributes();
        lparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lparams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lparams);

        this.mLayoutId = layoutId;

    }

    public EasyProgressDialog(Context context, int layoutId, String message) {
        this(context, R.style.easy_dialog_style, layoutId);
        this.setMessage(message);
    }

    public EasyProgressDialog(Context context, String message) {
        this(context, R.style.easy_dialog_style, R.layout.nim_easy_progress_dialog);
        this.setMessage(message);
    }

    public EasyProgressDialog(Context context) {
        this(context, R.style.easy_dialog_style, R.layout.nim_easy_progress_dialog);
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void updateLoadingMessage(String message) {
        this.mMessage = message;
        showMessage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置内容区域为自定义文件

        setContentView(mLayoutId);

        // 提示框文字
        message = (TextView) findViewById(R.id.easy_progress_dialog_message);
        // 初始化界面数据
        showMessage();
    }

    /**
     * Does nothing before onCreate has found the TextView, when the layout lacks
     * easy_progress_dialog_message, or when the text is null or empty; in that last case any text
     * already shown stays visible.
     */
    private void showMessage() {
        if (message != null && !TextUtils.isEmpty(mMessage)) {
            message.setVisibility(View.VISIBLE);
            message.setText(mMessage);
        }
    }
}
