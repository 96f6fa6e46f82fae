/*
 * Whether WeChat Pay may pay for goods, the text shown beside it, and how ("app" or "h5").
 */
package com.evranor.makefriends.bean;

public class GoodsWxpayInfo {
    private String descri;
    private int isValid;
    private String type;

    public String getDescri() {
        return descri;
    }

    public int getIsValid() {
        return isValid;
    }

    public String getType() {
        return type;
    }
}
