/*
 * Holds one tip: a numeric type, its text, and avatar data given as a scheme string plus a list of
 * URLs, behind plain get/set pairs with no checks.
 */
package com.sylavex.lib.okgoutils.bean;

import java.util.List;

public class TipInfo {
    /**
     * Reads 0 when never set; the class does not restrict its values.
     */
    private int tipType;
    private String tipText;//文字内容
    private String avatarHttpType;//头像的http类型
    /**
     * Null until set; the setter keeps the caller's list itself rather than a copy.
     */
    private List<String> avatarUrlArr;//头像的url

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public String getAvatarHttpType() {
        return avatarHttpType;
    }

    public void setAvatarHttpType(String avatarHttpType) {
        this.avatarHttpType = avatarHttpType;
    }

    public List<String> getAvatarUrlArr() {
        return avatarUrlArr;
    }

    public void setAvatarUrlArr(List<String> avatarUrlArr) {
        this.avatarUrlArr = avatarUrlArr;
    }
}
