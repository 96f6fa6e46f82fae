/*
 * A WeChat H5 order: the page to open and the referer it needs.
 */
package com.evranor.makefriends.bean;

public class WeChatPayH5Info {
    private String payId;
    private String url;
    private String referer;

    public String getPayId() {
        return payId;
    }

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }
}
