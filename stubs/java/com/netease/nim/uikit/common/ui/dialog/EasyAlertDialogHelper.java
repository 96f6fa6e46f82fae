// Stand-in for NetEase NIM UIKit's EasyAlertDialogHelper: a title, a message and OK / cancel buttons.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class EasyAlertDialogHelper {
    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    public static Dialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message, CharSequence okText,
                                              CharSequence cancelText, boolean cancelable, final OnDialogActionListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doOkAction();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doCancelAction();
                    }
                })
                .create();
    }
}
