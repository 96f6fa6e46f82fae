/*
 * Data holder for an action tied to another user: its type, that user's avatar, name, uid and
 * fromYunxinAccid, a greet time and a video URL. All fields are plain get/set pairs with no
 * validation.
 */
package com.evranor.makefriends.bean;

public class CallInfo {

    private String actionType;
    private String fromUserAvatar;
    private String fromUserName;
    /**
     * Kept as a String, so no time parsing or format check happens here.
     */
    private String greetTime;
    /**
     * The only numeric field; it reads 0 when never set, while the String fields read null.
     */
    private int fromUid;
    private String fromYunxinAccid;
    private String videoUrl;

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public void setFromUserAvatar(String fromUserAvatar) {
        this.fromUserAvatar = fromUserAvatar;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getGreetTime() {
        return greetTime;
    }

    public void setGreetTime(String greetTime) {
        this.greetTime = greetTime;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public String getFromYunxinAccid() {
        return fromYunxinAccid;
    }

    public void setFromYunxinAccid(String fromYunxinAccid) {
        this.fromYunxinAccid = fromYunxinAccid;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
