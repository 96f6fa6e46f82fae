/*
 * Pairs a message string with an askId string; both are set by the constructor and stay
 * replaceable through setters.
 */
package com.netease.nim.uikit.business.uinfo;

public class MsgRefreshEvent {

    /**
     * No argument is validated; null values are kept as passed.
     */
    public MsgRefreshEvent(String message, String askId) {
        this.message = message;
        this.askId = askId;
    }

    private String message;
    private String askId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAskId() {
        return askId;
    }

    public void setAskId(String askId) {
        this.askId = askId;
    }
}
