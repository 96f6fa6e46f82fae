/*
 * Provides static helpers for running work on a shared cached thread pool or posting it to the
 * main thread's looper, and for showing toast messages. showSafeToast forwards its text to
 * MessageUtils and ignores the context. showSingleToast keeps one Toast across calls, so a new
 * message replaces the text of the existing toast instead of queuing another one.
 */
package com.sylavex.lib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.MessageUtils;

public class ToastUtils {

    /**
     * A cached pool creates threads as needed and reuses idle ones, so runOnThread never blocks
     * the caller.
     */
    private static ExecutorService sPool = Executors.newCachedThreadPool();

    public static void runOnThread(Runnable runnable) {
        sPool.execute(runnable);
    }

    /**
     * Bound to the main looper, so runnables posted through runOnUIThread run on the UI thread
     * whatever thread calls it.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return sHandler;
    }

    public static void runOnUIThread(Runnable runnable) {
        sHandler.post(runnable);
    }

    /**
     * 安全吐司,所有吐司请使用此方法
     */
    public static void showSafeToast(Context context, String text) {
        MessageUtils.showMessage(text);
    }

    /*
     * Toast实例
     */
    private static Toast sToast;

    /**
     * 吐司只显示一个的
     */
    public static void showSingleToast(Context context, String msg) {
        // Only the first call's context builds the toast; later calls reuse it and only change
        // text and position.
        if (sToast == null) {
            sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
        }
        sToast.setText(msg);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();
    }

}
