/*
 * A popup the server asks a screen to show (/v1/popup/getPopupData): a picture or a text dialog with a link.
 */
package com.evranor.makefriends.bean;

public class AlertViewInfo {
    private boolean isPopup;
    private String picUrl;
    private int openType;
    private String title;
    private String linkUrl;
    private int isText;
    private String descri;
    private int type;

    public boolean getIsPopup() {
        return isPopup;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getOpenType() {
        return openType;
    }

    public String getTitle() {
        return title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getIsText() {
        return isText;
    }

    public String getDescri() {
        return descri;
    }

    public int getType() {
        return type;
    }
}
