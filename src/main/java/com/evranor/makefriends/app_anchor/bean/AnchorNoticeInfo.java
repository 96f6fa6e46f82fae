/*
 * One notice in the anchor's notice list: who acted, when, and what kind (type 2 or 3).
 */
package com.evranor.makefriends.app_anchor.bean;

public class AnchorNoticeInfo {
    private int id;
    private String taYunxinAccid;
    private String taName;
    private String taAvatar;
    private String publishTime;
    private String title;
    private int type;

    public int getId() {
        return id;
    }

    public String getTaYunxinAccid() {
        return taYunxinAccid;
    }

    public String getTaName() {
        return taName;
    }

    public String getTaAvatar() {
        return taAvatar;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
