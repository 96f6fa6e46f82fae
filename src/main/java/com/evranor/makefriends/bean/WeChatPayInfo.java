/*
 * A WeChat app order: its id and the parameters of the pay request.
 */
package com.evranor.makefriends.bean;

public class WeChatPayInfo {
    private String payId;
    private WeChatPayParaInfo params;

    public String getPayId() {
        return payId;
    }

    public WeChatPayParaInfo getParams() {
        return params;
    }
}
