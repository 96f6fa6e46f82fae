/*
 * Holds one user's profile as Gson parses it from a server JSON response. Gson fills the private
 * fields by name, so each field name must match its JSON key; renaming a field without adding
 * @SerializedName silently leaves it at its default. The longitude field is the one exception,
 * since its key "long" is a Java keyword. The getters and setters only copy values in and out.
 * EighthBuyLetterActivity reads the letter expiry and the phone-auth flag from the parsed object.
 */
package com.evranor.makefriends.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No field has an initializer, so any key missing from the JSON leaves ints at 0, booleans false,
 * and strings and the photo list null.
 */
public class UserInfo {

    private String id;
    private String name;
    /**
     * Kept as a plain int code; no mapping of its values appears in this class.
     */
    private int sex;
    private String avatar;
    private String yunxinAccid;
    private int realTaAuth;
    private int appStatus;
    private String shortDesc;
    /**
     * Gson reads the JSON key "long" into longX, so the Java name can change without touching the
     * wire format.
     */
    @SerializedName("long")
    private String longX;
    /**
     * Latitude and longitude are strings, so any numeric use must parse them and handle null when
     * the key is absent.
     */
    private String lat;
    /**
     * Flag fields such as this one are ints rather than booleans, so callers compare them against
     * numbers; 0 is also what an absent key yields.
     */
    private int isVip;
    private String vipLimitTime;
    /**
     * Gson binds this field to the JSON key "isCanReader", not "canReader", because it matches by
     * field name.
     */
    private boolean isCanReader;
    private int diamondNum;
    private int likeMeNum;
    private int myLikeNum;
    private int viewNum;
    private int restChatNum;
    private int isAlwaysChat;
    private boolean showGoodsPortal;
    private int receiveGiftNum;
    private int giveGiftNum;
    /**
     * Stays null rather than empty when the response has no "photos" key.
     */
    private List<String> photos;
    private int isDisableFreeChat;
    private int isLetter;
    /**
     * Kept as the server's raw string; EighthBuyLetterActivity shows it after a fixed prefix
     * without parsing it.
     */
    private String letterLimitTime;

    private int isBanPhoneDeviceId;

    /**
     * EighthBuyLetterActivity stores this value as a string under the preference key "PHONE_AUTH";
     * a value of 1 becomes "1".
     */
    private int phoneAuth;

    private int isSubmitAvatar;

    private int voiceChatRight;

    private int voiceChatCost;

    private int isDisableYunxin;

    private int viewedNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setYunxinAccid(String yunxinAccid) {
        this.yunxinAccid = yunxinAccid;
    }

    public int getRealTaAuth() {
        return realTaAuth;
    }

    public void setRealTaAuth(int realTaAuth) {
        this.realTaAuth = realTaAuth;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getLongX() {
        return longX;
    }

    public void setLongX(String longX) {
        this.longX = longX;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipLimitTime() {
        return vipLimitTime;
    }

    public void setVipLimitTime(String vipLimitTime) {
        this.vipLimitTime = vipLimitTime;
    }

    /**
     * This pair and the isCanReader/setCanReader pair below both read and write the same field, so
     * a value set through one is seen through the other.
     */
    public boolean isIsCanReader() {
        return isCanReader;
    }

    public void setIsCanReader(boolean isCanReader) {
        this.isCanReader = isCanReader;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public int getIsDisableFreeChat() {
        return isDisableFreeChat;
    }

    public void setIsDisableFreeChat(int isDisableFreeChat) {
        this.isDisableFreeChat = isDisableFreeChat;
    }

    public int getIsDisableYunxin() {
        return isDisableYunxin;
    }

    public void setIsDisableYunxin(int isDisableYunxin) {
        this.isDisableYunxin = isDisableYunxin;
    }

    public int getIsBanPhoneDeviceId() {
        return isBanPhoneDeviceId;
    }

    public void setIsBanPhoneDeviceId(int isBanPhoneDeviceId) {
        this.isBanPhoneDeviceId = isBanPhoneDeviceId;
    }

    public int getPhoneAuth() {
        return phoneAuth;
    }

    public void setPhoneAuth(int phoneAuth) {
        this.phoneAuth = phoneAuth;
    }

    public int getIsSubmitAvatar() {
        return isSubmitAvatar;
    }

    public void setIsSubmitAvatar(int isSubmitAvatar) {
        this.isSubmitAvatar = isSubmitAvatar;
    }

    public int getVoiceChatRight() {
        return voiceChatRight;
    }

    public void setVoiceChatRight(int voiceChatRight) {
        this.voiceChatRight = voiceChatRight;
    }

    public int getVoiceChatCost() {
        return voiceChatCost;
    }

    public void setVoiceChatCost(int voiceChatCost) {
        this.voiceChatCost = voiceChatCost;
    }

    public int getLikeMeNum() {
        return likeMeNum;
    }

    public void setLikeMeNum(int likeMeNum) {
        this.likeMeNum = likeMeNum;
    }

    public int getMyLikeNum() {
        return myLikeNum;
    }

    public void setMyLikeNum(int myLikeNum) {
        this.myLikeNum = myLikeNum;
    }

    public int getViewNum() {
        return viewNum;
    }

    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    public int getRestChatNum() {
        return restChatNum;
    }

    public void setRestChatNum(int restChatNum) {
        this.restChatNum = restChatNum;
    }

    public int getIsAlwaysChat() {
        return isAlwaysChat;
    }

    public void setIsAlwaysChat(int isAlwaysChat) {
        this.isAlwaysChat = isAlwaysChat;
    }

    public boolean isShowGoodsPortal() {
        return showGoodsPortal;
    }

    public void setShowGoodsPortal(boolean showGoodsPortal) {
        this.showGoodsPortal = showGoodsPortal;
    }

    public int getReceiveGiftNum() {
        return receiveGiftNum;
    }

    public void setReceiveGiftNum(int receiveGiftNum) {
        this.receiveGiftNum = receiveGiftNum;
    }

    public int getGiveGiftNum() {
        return giveGiftNum;
    }

    public void setGiveGiftNum(int giveGiftNum) {
        this.giveGiftNum = giveGiftNum;
    }

    /**
     * Returns the list reference itself, so changes a caller makes to it are seen by every other
     * holder of this object.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public boolean isCanReader() {
        return isCanReader;
    }

    public void setCanReader(boolean canReader) {
        isCanReader = canReader;
    }

    public int getViewedNum() {
        return viewedNum;
    }

    public void setViewedNum(int viewedNum) {
        this.viewedNum = viewedNum;
    }

    public int getIsLetter() {
        return isLetter;
    }

    public void setIsLetter(int isLetter) {
        this.isLetter = isLetter;
    }

    public String getLetterLimitTime() {
        return letterLimitTime;
    }

    public void setLetterLimitTime(String letterLimitTime) {
        this.letterLimitTime = letterLimitTime;
    }
}
