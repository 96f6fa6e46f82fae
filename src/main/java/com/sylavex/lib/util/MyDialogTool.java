/*
 * Shows modal text dialogs built from one inflated layout, in two-button and info-only forms. Each
 * call creates a fresh AlertDialog, shows it, then puts the inflated view in as its content. The
 * two-button forms cannot be closed by back press or outside touch and dismiss before invoking the
 * matching DialogCallBack method; the info-only form can be closed by either.
 */
package com.sylavex.lib.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ql.tcma.R;

@SuppressLint({"InflateParams", "NewApi"})
public class MyDialogTool {

    // callback is only dereferenced on a click, so a null callback fails then, after the dialog
    // has already been dismissed.
    public static void showCustomDialog(Context context, String text, final DialogCallBack callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_mydialog, null);
        // The left view is wired to the confirm callback and the right view to the cancel
        // callback.
        final TextView confrim = (TextView) view.findViewById(R.id.view_dialog_left);
        TextView cancel = (TextView) view.findViewById(R.id.view_dialog_right);
        TextView textView = (TextView) view.findViewById(R.id.view_dialog_title);
        textView.setText(text);
        final AlertDialog mDialog = builder.create();
        // show() comes before sizing and setContentView, so the window already exists when its
        // layout and content are set.
        mDialog.show();
        // Width is 300 passed through DensityUtil.dp2px, and height wraps the content.
        mDialog.getWindow().setLayout(DensityUtil.dp2px(context, 300), WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view);
        // Not cancelable, so back press and outside touch do not close it and the dialog's own
        // buttons are how it closes.
        mDialog.setCancelable(false);
        confrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is gone before the callback runs, even if the
                // callback throws.
                mDialog.dismiss();
                callback.setOnConfrimListener();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                callback.setOnCancelListener();
            }
        });
    }

    // Same as the three-argument form plus custom button labels, but it does not call setLayout,
    // so the window keeps its default size.
    public static void showCustomDialog(Context context, String text, String confrimText, String cancelText, final DialogCallBack callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_mydialog, null);
        final TextView confrim = (TextView) view.findViewById(R.id.view_dialog_left);
        TextView cancel = (TextView) view.findViewById(R.id.view_dialog_right);
        TextView textView = (TextView) view.findViewById(R.id.view_dialog_title);
        textView.setText(text);
        cancel.setText(cancelText);
        confrim.setText(confrimText);
        final AlertDialog mDialog = builder.create();
        mDialog.show();
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        confrim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                callback.setOnConfrimListener();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                callback.setOnCancelListener();
            }
        });
    }

    // Info-only form: hides the button row and its divider, so it takes no callback;
    // setCancelable(true) lets back press or outside touch close it.
    @SuppressLint("CutPasteId")
    public static void showSigleDialog(Context context, String text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_mydialog, null);
        TextView confrim = (TextView) view.findViewById(R.id.view_dialog_left);
        TextView textView = (TextView) view.findViewById(R.id.view_dialog_title);
        TextView mline = (TextView) view.findViewById(R.id.line_h);
        LinearLayout btnLayout = (LinearLayout) view.findViewById(R.id.ll_btn);
        mline.setVisibility(View.GONE);
        btnLayout.setVisibility(View.GONE);
        textView.setText(text);
        final AlertDialog mDialog = builder.create();
        mDialog.show();
        mDialog.getWindow().setLayout(DensityUtil.dp2px(context, 300), WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
    }

    // setOnConfrimListener runs on the left view's click and setOnCancelListener on the right
    // view's, each after the dialog is dismissed.
    public interface DialogCallBack {
        /**
         * 确认回调函数
         */
        void setOnConfrimListener();

        /**
         * 取消回调函数
         */
        void setOnCancelListener();
    }
}
