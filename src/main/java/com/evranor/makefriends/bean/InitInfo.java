/*
 * Configuration holder for the device IMEI, service contacts and service account ids, and
 * message-clearing instructions. It also carries a row of boolean switches for auth requirements,
 * visible tabs, the goods entry and auditing. Everything is plain state with get/set pairs, so
 * unset booleans read false, unset Strings read null and clearMessageList reads 0.
 */
package com.evranor.makefriends.bean;

public class InitInfo {
    private String IMEI;
    private String qqService;
    private String weixinService;
    private String phoneService;
    private String yunxinServiceAccid;
    private String greetServiceAccid;
    private String serviceDesc;
    /**
     * An int rather than a boolean, so its meaning rests on the value. The matching ids arrive as
     * one String, clearMessageYunxinAccids, which is not split here.
     */
    private int clearMessageList;
    private String clearMessageYunxinAccids;

    /**
     * The same three auth switches also appear on LoginSubmitInfo, and neither class copies values
     * to the other.
     */
    private boolean needSaveAvatar;
    private boolean needPhoneAuth;
    private boolean needRealTaAuth;
    private boolean showGreetTab;
    /**
     * Tab switches default to false, so any tab flag that is never set reads false.
     */
    private boolean showVoiceChatTab;
    private boolean showMsgTab;
    private boolean showGoodsPortal;
    /**
     * Reached through two accessor pairs, isIsAuditing/setIsAuditing and isAuditing/setAuditing.
     * Both touch this single field, so either pair sees writes made through the other.
     */
    private boolean isAuditing;

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getQqService() {
        return qqService;
    }

    public void setQqService(String qqService) {
        this.qqService = qqService;
    }

    public String getWeixinService() {
        return weixinService;
    }

    public void setWeixinService(String weixinService) {
        this.weixinService = weixinService;
    }

    public String getPhoneService() {
        return phoneService;
    }

    public void setPhoneService(String phoneService) {
        this.phoneService = phoneService;
    }

    public String getYunxinServiceAccid() {
        return yunxinServiceAccid;
    }

    public void setYunxinServiceAccid(String yunxinServiceAccid) {
        this.yunxinServiceAccid = yunxinServiceAccid;
    }

    public String getGreetServiceAccid() {
        return greetServiceAccid;
    }

    public void setGreetServiceAccid(String greetServiceAccid) {
        this.greetServiceAccid = greetServiceAccid;
    }

    /**
     * Same field as isAuditing() further down.
     */
    public boolean isIsAuditing() {
        return isAuditing;
    }

    public void setIsAuditing(boolean isAuditing) {
        this.isAuditing = isAuditing;
    }

    public boolean isNeedSaveAvatar() {
        return needSaveAvatar;
    }

    public void setNeedSaveAvatar(boolean needSaveAvatar) {
        this.needSaveAvatar = needSaveAvatar;
    }

    public boolean isNeedPhoneAuth() {
        return needPhoneAuth;
    }

    public void setNeedPhoneAuth(boolean needPhoneAuth) {
        this.needPhoneAuth = needPhoneAuth;
    }

    public boolean isNeedRealTaAuth() {
        return needRealTaAuth;
    }

    public void setNeedRealTaAuth(boolean needRealTaAuth) {
        this.needRealTaAuth = needRealTaAuth;
    }

    public boolean isShowGreetTab() {
        return showGreetTab;
    }

    public void setShowGreetTab(boolean showGreetTab) {
        this.showGreetTab = showGreetTab;
    }

    public boolean isShowVoiceChatTab() {
        return showVoiceChatTab;
    }

    public void setShowVoiceChatTab(boolean showVoiceChatTab) {
        this.showVoiceChatTab = showVoiceChatTab;
    }

    public boolean isShowMsgTab() {
        return showMsgTab;
    }

    public void setShowMsgTab(boolean showMsgTab) {
        this.showMsgTab = showMsgTab;
    }

    public boolean isShowGoodsPortal() {
        return showGoodsPortal;
    }

    public void setShowGoodsPortal(boolean showGoodsPortal) {
        this.showGoodsPortal = showGoodsPortal;
    }

    public int getClearMessageList() {
        return clearMessageList;
    }

    public void setClearMessageList(int clearMessageList) {
        this.clearMessageList = clearMessageList;
    }

    public String getClearMessageYunxinAccids() {
        return clearMessageYunxinAccids;
    }

    public void setClearMessageYunxinAccids(String clearMessageYunxinAccids) {
        this.clearMessageYunxinAccids = clearMessageYunxinAccids;
    }

    public boolean isAuditing() {
        return isAuditing;
    }

    public void setAuditing(boolean auditing) {
        isAuditing = auditing;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }
}
