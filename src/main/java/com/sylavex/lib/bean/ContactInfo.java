/*
 * The contact details a user pays to see (/v1/ta/viewContactInfo).
 */
package com.sylavex.lib.bean;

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
