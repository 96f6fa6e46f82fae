package com.evranor.makefriends;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ql.tcma";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tcma_huawei";
  public static final int VERSION_CODE = 800;
  public static final String VERSION_NAME = "8.0.0";
  public static final String APP_CODE = "10019";
  public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
  public static final String CHANNEL = "huawei";
  public static final String H5_URL = "https://m.app.example";
  public static final boolean LOG_DEBUG = false;
  public static final String HOSTNAME = "https://api.app.example";
  public static final boolean SHOW_LOG = false;
  public static final boolean release = true;
}
