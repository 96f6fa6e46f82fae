/*
 * The parameters of a WeChat pay request; the JSON key of newPackage is "package".
 */
package com.evranor.makefriends.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Private fields with getters only and no constructor, so values arrive through Gson
 * deserialization into the fields.
 */
public class WeChatPayParaInfo {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The mapping is needed because "package" is a Java keyword and cannot be a field name.
     */
    @SerializedName("package")
    private String newPackage;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNewPackage() {
        return newPackage;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
