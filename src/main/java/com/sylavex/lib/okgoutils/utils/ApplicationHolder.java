package com.sylavex.lib.okgoutils.utils;

import android.app.Application;

/** The running Application, set by MyApplication.onCreate. */
public class ApplicationHolder {
    public static Application instance;
}
