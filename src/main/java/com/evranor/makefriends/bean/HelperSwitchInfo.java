/*
 * Holds a set of helper switches and sender settings as twelve String fields with plain accessors.
 * Every value stays a String, including on/off style switches, so callers compare text rather than
 * booleans. Any field left unset is null.
 */
package com.evranor.makefriends.bean;

/**
 * Description:云信助手相关配置信息
 */

public class HelperSwitchInfo {

    /**
     * Online and offline helpers are two separate switches, and nothing here keeps them consistent
     * with each other.
     */
    private String onlineMessageHelper;
    private String offlineMessageHelper;
    /**
     * There is one sender field per message kind (text, image, audio, video, ask and auto reply),
     * and each is read and written independently.
     */
    private String textSender;
    private String imageSender;
    private String audioSender;
    private String videoSender;
    private String askSender;
    private String autoReplySender;
    /**
     * The two Source fields pair with textSender and autoReplySender by name only; no code here
     * links their values.
     */
    private String textSenderSource;
    private String autoReplySenderSource;
    /**
     * receiveMessage and locationRoam are plain Strings too, and are null until set.
     */
    private String receiveMessage;
    private String locationRoam;

    public String getOnlineMessageHelper() {
        return onlineMessageHelper;
    }

    public void setOnlineMessageHelper(String onlineMessageHelper) {
        this.onlineMessageHelper = onlineMessageHelper;
    }

    public String getOfflineMessageHelper() {
        return offlineMessageHelper;
    }

    public void setOfflineMessageHelper(String offlineMessageHelper) {
        this.offlineMessageHelper = offlineMessageHelper;
    }

    public String getTextSender() {
        return textSender;
    }

    public void setTextSender(String textSender) {
        this.textSender = textSender;
    }

    public String getImageSender() {
        return imageSender;
    }

    public void setImageSender(String imageSender) {
        this.imageSender = imageSender;
    }

    public String getAudioSender() {
        return audioSender;
    }

    public void setAudioSender(String audioSender) {
        this.audioSender = audioSender;
    }

    public String getVideoSender() {
        return videoSender;
    }

    public void setVideoSender(String videoSender) {
        this.videoSender = videoSender;
    }

    public String getAskSender() {
        return askSender;
    }

    public void setAskSender(String askSender) {
        this.askSender = askSender;
    }

    public String getAutoReplySender() {
        return autoReplySender;
    }

    public void setAutoReplySender(String autoReplySender) {
        this.autoReplySender = autoReplySender;
    }

    public String getTextSenderSource() {
        return textSenderSource;
    }

    public void setTextSenderSource(String textSenderSource) {
        this.textSenderSource = textSenderSource;
    }

    public String getAutoReplySenderSource() {
        return autoReplySenderSource;
    }

    public void setAutoReplySenderSource(String autoReplySenderSource) {
        this.autoReplySenderSource = autoReplySenderSource;
    }

    public String getReceiveMessage() {
        return receiveMessage;
    }

    public void setReceiveMessage(String receiveMessage) {
        this.receiveMessage = receiveMessage;
    }

    public String getLocationRoam() {
        return locationRoam;
    }

    public void setLocationRoam(String locationRoam) {
        this.locationRoam = locationRoam;
    }
}
