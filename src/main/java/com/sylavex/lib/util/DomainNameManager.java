/*
 * Keeps a fixed list of candidate server base addresses and stores the selected one in AppConfig
 * under a single key.
 */
package com.sylavex.lib.util;

import unnamed.AppConfig;

public class DomainNameManager {

    // 主域名地址
    public static final String DomainName = "https://baidu.com";
    public static final String DomainName1 = "https://api1.example";
    public static final String DomainName2 = "https://api2.example";
    public static final String DomainName3 = "https://api3.example";
    public static final String DomainName4 = "https://api4.example";
    public static final String DomainName5 = "https://api.example";

    /**
     * Array order follows the constants above, with DomainName first.
     */
    public static final String[] AllDomainNameList = {DomainName, DomainName1, DomainName2, DomainName3, DomainName4, DomainName5};

    private static final String KEY_DOMAIN_NAME = "domainName";

    // 主域名地址
    public static String getDomainName() {
        // Returns whatever AppConfig holds under KEY_DOMAIN_NAME; nothing here falls back to one
        // of the constants.
        return AppConfig.getString(KEY_DOMAIN_NAME);
    }

    // 设置主域名地址
    public static void setDomainName(String domainName) {
        // The value is stored as given and is not checked against AllDomainNameList.
        AppConfig.putString(KEY_DOMAIN_NAME, domainName);
    }
}
