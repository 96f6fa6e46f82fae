package com.sylavex.lib.bean;

/**
 * The contact details /v1/ta/viewContactInfo answers with.
 */
public class ContactInfo {
    private String qq;
    private String weixin;

    public String getQq() {
        return qq;
    }

    public String getWeixin() {
        return weixin;
    }
}
