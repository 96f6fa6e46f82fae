/*
 * At most one progress dialog is kept, in a static field. Showing a new one first dismisses the
 * old one. setCancelable(false) stops the back key from closing it, so dismissProgressDialog is
 * the way it closes.
 */
package com.sylavex.lib.dialog;

import android.content.Context;

/**
 * Shows one EasyProgressDialog at a time.
 */
public class DialogMaker {

    private static EasyProgressDialog progressDialog;

    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        progressDialog = new EasyProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
