/*
 * Whether Alipay may pay for goods, and the text shown beside it.
 */
package com.evranor.makefriends.bean;

public class GoodsAlipayInfo {
    private String descri;
    private int isValid;

    public String getDescri() {
        return descri;
    }

    public int getIsValid() {
        return isValid;
    }
}
