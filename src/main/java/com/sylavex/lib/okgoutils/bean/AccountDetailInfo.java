/*
 * Carries an account's chat-related state, balances, prices and purchase flags as private fields,
 * each behind a getter and setter that store and return the value unchanged. No method checks
 * ranges, derives one field from another or keeps two fields consistent, so whatever a caller
 * sets, including negative counts or prices, comes back as is. Primitive fields read 0 or false
 * until set, while the Boolean and String fields read null until set.
 */
package com.sylavex.lib.okgoutils.bean;

public class AccountDetailInfo {
    /**
     * An int, not a boolean, so it carries a number rather than a flag; it reads 0 when never set.
     */
    private int isVip;//是否VIP
    private int diamondNum;//余额
    private int restChatNum;//聊聊条数
    /**
     * Boolean wrapper, so it is null until set and unboxing an unset value into a boolean throws
     * NullPointerException; the same holds for voiceChatRight.
     */
    private Boolean hasChatRight;//文字聊权限
    /**
     * Message text kept beside hasChatRight; no code here fills or clears one when the other
     * changes.
     */
    private String hasChatRightMsg;
    /**
     * Backs two accessor pairs, getIsChatToSend/setIsChatToSend and getChatToSend/setChatToSend,
     * which read and write this one field.
     */
    private Boolean isChatToSend;//发文字聊
    private String chatNoticeMsg;
    private int voiceChatCost;//语音价格
    private int restVoiceChatTime;//剩余语音时长
    private Boolean voiceChatRight;//发语音权限
    private String voiceChatRightMsg;
    /**
     * The two redirect values are plain ints stored as given; this class attaches no meaning to
     * them.
     */
    private int textChatRightRedirect;
    private int voiceChatRightRedirect;
    private String city;//城市名称

    /**
     * Primitive booleans, so they read false until set, unlike the Boolean permission fields
     * above.
     */
    private boolean chatIsBuyPhone;//聊天中是否已经购买电话
    private boolean chatIsBuyContact;//聊天中是否已经购买联系方式
    private int viewContactInfoCost;//查看联系方式价格
    private int viewPhoneCost;//查看电话价格

    /**
     * An int that reads 0 until set; nothing here limits its values.
     */
    private int isLetter;

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public int getRestChatNum() {
        return restChatNum;
    }

    public void setRestChatNum(int restChatNum) {
        this.restChatNum = restChatNum;
    }

    public Boolean getHasChatRight() {
        return hasChatRight;
    }

    public void setHasChatRight(Boolean hasChatRight) {
        this.hasChatRight = hasChatRight;
    }

    public String getHasChatRightMsg() {
        return hasChatRightMsg;
    }

    public void setHasChatRightMsg(String hasChatRightMsg) {
        this.hasChatRightMsg = hasChatRightMsg;
    }

    public Boolean getIsChatToSend() {
        return isChatToSend;
    }

    public void setIsChatToSend(Boolean isChatToSend) {
        this.isChatToSend = isChatToSend;
    }

    public String getChatNoticeMsg() {
        return chatNoticeMsg;
    }

    public void setChatNoticeMsg(String chatNoticeMsg) {
        this.chatNoticeMsg = chatNoticeMsg;
    }

    /**
     * Reads the same field as getIsChatToSend, so both getters always return the same value.
     */
    public Boolean getChatToSend() {
        return isChatToSend;
    }

    /**
     * Writes the field that setIsChatToSend also writes; whichever of the two runs last decides
     * the value.
     */
    public void setChatToSend(Boolean chatToSend) {
        isChatToSend = chatToSend;
    }

    public int getVoiceChatCost() {
        return voiceChatCost;
    }

    public void setVoiceChatCost(int voiceChatCost) {
        this.voiceChatCost = voiceChatCost;
    }

    public int getRestVoiceChatTime() {
        return restVoiceChatTime;
    }

    public void setRestVoiceChatTime(int restVoiceChatTime) {
        this.restVoiceChatTime = restVoiceChatTime;
    }

    public Boolean getVoiceChatRight() {
        return voiceChatRight;
    }

    public void setVoiceChatRight(Boolean voiceChatRight) {
        this.voiceChatRight = voiceChatRight;
    }

    public String getVoiceChatRightMsg() {
        return voiceChatRightMsg;
    }

    public void setVoiceChatRightMsg(String voiceChatRightMsg) {
        this.voiceChatRightMsg = voiceChatRightMsg;
    }

    public int getTextChatRightRedirect() {
        return textChatRightRedirect;
    }

    public void setTextChatRightRedirect(int textChatRightRedirect) {
        this.textChatRightRedirect = textChatRightRedirect;
    }

    public int getVoiceChatRightRedirect() {
        return voiceChatRightRedirect;
    }

    public void setVoiceChatRightRedirect(int voiceChatRightRedirect) {
        this.voiceChatRightRedirect = voiceChatRightRedirect;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isChatIsBuyContact() {
        return chatIsBuyContact;
    }

    public void setChatIsBuyContact(boolean chatIsBuyContact) {
        this.chatIsBuyContact = chatIsBuyContact;
    }

    public boolean isChatIsBuyPhone() {
        return chatIsBuyPhone;
    }

    public void setChatIsBuyPhone(boolean chatIsBuyPhone) {
        this.chatIsBuyPhone = chatIsBuyPhone;
    }

    public int getViewContactInfoCost() {
        return viewContactInfoCost;
    }

    public void setViewContactInfoCost(int viewContactInfoCost) {
        this.viewContactInfoCost = viewContactInfoCost;
    }

    public int getViewPhoneCost() {
        return viewPhoneCost;
    }

    public void setViewPhoneCost(int viewPhoneCost) {
        this.viewPhoneCost = viewPhoneCost;
    }

    public int getIsLetter() {
        return isLetter;
    }

    public void setIsLetter(int isLetter) {
        this.isLetter = isLetter;
    }

}
