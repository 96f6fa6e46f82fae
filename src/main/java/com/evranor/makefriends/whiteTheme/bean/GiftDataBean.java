/*
 * One gift a user received or gave (/v1/user/getGiftData).
 */
package com.evranor.makefriends.whiteTheme.bean;

public class GiftDataBean {
    private String name;
    private String icon;
    private int num;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getNum() {
        return num;
    }
}
