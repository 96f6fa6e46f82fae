/*
 * Static accessors that store user, session, chat-partner, payment and contact settings in
 * AppConfig. Each getter and setter pair shares one key constant and uses the same value type:
 * int, String or boolean. removeAllData clears only the login- and chat-related keys. isLogin is
 * derived only from whether a token is stored.
 */
package com.sylavex.lib;

import android.text.TextUtils;

import unnamed.AppConfig;

public class UserInfoManager {
    /**
     * Every key in this group is cleared by removeAllData.
     */
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_USER_SEX = "userSex";
    private static final String KEY_USER_AVATAR = "userAvatar";
    private static final String KEY_IS_FULL_BASE_INFO = "isFullBaseInfo";
    private static final String KEY_HOST_CERTIFICATION_STATE = "hostCertificationState";
    private static final String KEY_IS_ANCHOR = "isAnchor";
    private static final String KEY_IS_SHOW_ONE_KEY_MATCH = "isShowOneKeyMatch";
    private static final String KEY_IS_AUTO_ANSWER_PHONE = "isAutoAnswerPhone";

    /**
     * Phone, token, the two NIM keys and the chatting accid are cleared on removeAllData. The
     * imei, both timestamps and the new-message toast flag survive it.
     */
    private static final String KEY_USER_PHONE = "userPhone";
    private static final String KEY_USER_TOKEN = "userToken";
    private static final String KEY_USER_NIM_ACCID = "userNimAccid";
    private static final String KEY_USER_NIM_TOKEN = "userNimToken";
    private static final String KEY_IS_CHATTING_ACCID = "isChattingAccid";
    private static final String KEY_USER_IMEI = "userImei";
    private static final String KEY_CUR_TIME_STAMP = "curTimeStamp";
    private static final String KEY_OLD_TIME_STAMP = "oldTimeStamp";
    private static final String KEY_IS_SHOW_NEW_MSG_TOAST = "isShowNewMsgToast";

    /**
     * Neither of these is cleared by removeAllData, so bad words and init data outlive a logout.
     */
    private static final String KEY_BAD_WORDS = "badWords";
    private static final String KEY_INIT_DATA = "initData";//全局初始化数据

    /**
     * All three chat-partner keys are cleared by removeAllData.
     */
    private static final String KEY_IS_CHATTING_NAME = "isChattingName";
    private static final String KEY_IS_CHATTING_UID = "isChattingUid";
    private static final String KEY_IS_CHATTING_SEX = "isChattingSex";

    /**
     * The WeChat pay app id, service pay id, service phone and QQ are never removed by this class.
     */
    private static final String KEY_WECHAT_PAY_APP_ID = "weChatPayAppId";

    private static final String KEY_SERVICE_PAY_ID = "servicePayId";

    private static final String SERVICE_Phone = "service_Phone";
    private static final String QQ = "qq";

    //移除所有存储的用户信息
    public static void removeAllData() {
        AppConfig.remove(KEY_USER_ID);
        AppConfig.remove(KEY_USER_NAME);
        AppConfig.remove(KEY_USER_SEX);
        AppConfig.remove(KEY_USER_AVATAR);
        AppConfig.remove(KEY_IS_FULL_BASE_INFO);
        AppConfig.remove(KEY_HOST_CERTIFICATION_STATE);
        AppConfig.remove(KEY_IS_ANCHOR);

        AppConfig.remove(KEY_USER_PHONE);
        AppConfig.remove(KEY_USER_TOKEN);
        AppConfig.remove(KEY_USER_NIM_ACCID);
        AppConfig.remove(KEY_USER_NIM_TOKEN);
        AppConfig.remove(KEY_IS_CHATTING_ACCID);

        AppConfig.remove(KEY_IS_CHATTING_NAME);
        AppConfig.remove(KEY_IS_CHATTING_UID);
        AppConfig.remove(KEY_IS_CHATTING_SEX);
        AppConfig.remove(KEY_IS_SHOW_ONE_KEY_MATCH);
        AppConfig.remove(KEY_IS_AUTO_ANSWER_PHONE);
    }

    //获取用户id
    public static int getUserId() {
        // The user id is stored as an int under userId, and setUserId writes it with putInt, so
        // both sides must stay int.
        return AppConfig.getInt(KEY_USER_ID);
    }

    //设置用户id
    public static void setUserId(int userId) {
        AppConfig.putInt(KEY_USER_ID, userId);
    }

    //获取用户姓名
    public static String getUserName() {
        return AppConfig.getString(KEY_USER_NAME);
    }

    //设置用户姓名
    public static void setUserName(String userName) {
        AppConfig.putString(KEY_USER_NAME, userName);
    }

    //获取用户性别
    public static int getUserSex() {
        // Sex is kept as an int code; this class does not define what the codes mean.
        return AppConfig.getInt(KEY_USER_SEX);
    }

    //设置用户性别
    public static void setUserSex(int userSex) {
        AppConfig.putInt(KEY_USER_SEX, userSex);
    }

    //获取用户头像
    public static String getUserAvatar() {
        return AppConfig.getString(KEY_USER_AVATAR);
    }

    //设置用户头像
    public static void setUserAvatar(String userAvatar) {
        AppConfig.putString(KEY_USER_AVATAR, userAvatar);
    }

    //获取用户手机号/登录账号
    public static String getUserPhone() {
        return AppConfig.getString(KEY_USER_PHONE);
    }

    //设置用户手机号/登录账号
    public static void setUserPhone(String userPhone) {
        AppConfig.putString(KEY_USER_PHONE, userPhone);
    }

    //获取用户token
    public static String getUserToken() {
        // isLogin depends on this value, so clearing or blanking the token is enough to make the
        // user count as logged out.
        return AppConfig.getString(KEY_USER_TOKEN);
    }

    //设置用户token
    public static void setUserToken(String userToken) {
        AppConfig.putString(KEY_USER_TOKEN, userToken);
    }

    //获取云信的accid
    public static String getUserNimAccid() {
        return AppConfig.getString(KEY_USER_NIM_ACCID);
    }

    //设置云信的accid
    public static void setUserNimAccid(String accid) {
        AppConfig.putString(KEY_USER_NIM_ACCID, accid);
    }

    //获取云信的token
    public static String getUserNimToken() {
        return AppConfig.getString(KEY_USER_NIM_TOKEN);
    }

    //设置云信的token
    public static void setUserNimToken(String token) {
        AppConfig.putString(KEY_USER_NIM_TOKEN, token);
    }

    //获取正在跟自己聊天的用户accid
    public static String getIsChattingAccid() {
        return AppConfig.getString(KEY_IS_CHATTING_ACCID);
    }

    //设置正在跟自己聊天的用户accid
    public static void setIsChattingAccid(String accid) {
        AppConfig.putString(KEY_IS_CHATTING_ACCID, accid);
    }

    //获取用户设备号
    public static String getUserImei() {
        return AppConfig.getString(KEY_USER_IMEI);
    }

    //设置用户设备号
    public static void setUserImei(String imei) {
        AppConfig.putString(KEY_USER_IMEI, imei);
    }

    //判断是否已经登录
    public static boolean isLogin() {
        // A null or empty token means not logged in; any non-empty token counts as logged in, and
        // no other field is checked. The token is read from storage twice.
        if (getUserToken() == null || TextUtils.isEmpty(getUserToken())) {
            return false;
        } else {
            return true;
        }
    }

    //获取信息是否补充完善的标志
    public static boolean getIsFullBaseInfo() {
        return AppConfig.getBoolean(KEY_IS_FULL_BASE_INFO);
    }

    //设置信息是否补充完善的标志
    public static void setIsFullBaseInfo(boolean isFull) {
        AppConfig.putBoolean(KEY_IS_FULL_BASE_INFO, isFull);
    }

    //获取主播认证状态的标志
    public static String getHostCertificationState() {
        // The certification state is stored as a String, not a boolean or an int, so callers
        // compare text values.
        return AppConfig.getString(KEY_HOST_CERTIFICATION_STATE);
    }

    //设置主播认证状态的标志
    public static void setHostCertificationState(String state) {
        AppConfig.putString(KEY_HOST_CERTIFICATION_STATE, state);
    }

    //获取是否是主播的标志
    public static String getIsAnchor() {
        // Unlike the boolean flags, the anchor flag is a String.
        return AppConfig.getString(KEY_IS_ANCHOR);
    }

    //设置是否是主播的标志
    public static void setIsAnchor(String isAnchor) {
        AppConfig.putString(KEY_IS_ANCHOR, isAnchor);
    }

    //获取显示一键匹配入口的标志
    public static boolean getIsShowOneKeyMatch() {
        // This flag is cleared by removeAllData, while the new-message toast flag below is not.
        return AppConfig.getBoolean(KEY_IS_SHOW_ONE_KEY_MATCH);
    }

    //设置显示一键匹配入口的标志
    public static void setIsShowOneKeyMatch(boolean isShow) {
        AppConfig.putBoolean(KEY_IS_SHOW_ONE_KEY_MATCH, isShow);
    }

    //获取是否显示新消息的toast的标志
    public static boolean getIsShowNewMsgToast() {
        return AppConfig.getBoolean(KEY_IS_SHOW_NEW_MSG_TOAST);
    }

    //设置是否显示新消息的toast的标志
    public static void setIsShowNewMsgToast(boolean isShow) {
        AppConfig.putBoolean(KEY_IS_SHOW_NEW_MSG_TOAST, isShow);
    }

    //获取旧的时间戳
    public static String getOldTimeStamp() {
        // Timestamps are stored as strings with no parsing here; setting one never changes the
        // other.
        return AppConfig.getString(KEY_OLD_TIME_STAMP);
    }

    //设置旧的时间戳
    public static void setOldTimeStamp(String oldTimeStamp) {
        AppConfig.putString(KEY_OLD_TIME_STAMP, oldTimeStamp);
    }

    //获取当前时间戳
    public static String getCurTimeStamp() {
        return AppConfig.getString(KEY_CUR_TIME_STAMP);
    }

    //设置当前时间戳
    public static void setCurTimeStamp(String curTimeStamp) {
        AppConfig.putString(KEY_CUR_TIME_STAMP, curTimeStamp);
    }

    //是否自动应答电话
    public static boolean getIsAutoAnswerPhone() {
        // This flag is cleared by removeAllData.
        return AppConfig.getBoolean(KEY_IS_AUTO_ANSWER_PHONE);
    }

    //设置是否自动应答电话
    public static void setIsAutoAnswerPhone(boolean isAutoAnswerPhone) {
        AppConfig.putBoolean(KEY_IS_AUTO_ANSWER_PHONE, isAutoAnswerPhone);
    }

    //获取敏感词
    public static String getBadWords() {
        // The sensitive words are kept as one string; any splitting is left to the caller.
        return AppConfig.getString(KEY_BAD_WORDS);
    }

    //设置敏感词
    public static void setBadWords(String badWords) {
        AppConfig.putString(KEY_BAD_WORDS, badWords);
    }

    //获取全局初始化数据
    public static String getInitData() {
        // The global init data is a single string that survives removeAllData.
        return AppConfig.getString(KEY_INIT_DATA);
    }

    //设置全局初始化数据
    public static void setInitData(String initData) {
        AppConfig.putString(KEY_INIT_DATA, initData);
    }

    //获取跟自己聊天的用户名字
    public static String getIsChattingName() {
        return AppConfig.getString(KEY_IS_CHATTING_NAME);
    }

    //设置跟自己聊天的用户名字
    public static void setIsChattingName(String userName) {
        AppConfig.putString(KEY_IS_CHATTING_NAME, userName);
    }

    //获取跟自己聊天的用户uid
    public static int getIsChattingUid() {
        // The chat partner's uid uses int storage, unlike the partner's accid, which is a String.
        return AppConfig.getInt(KEY_IS_CHATTING_UID);
    }

    //设置跟自己聊天的用户uid
    public static void setIsChattingUid(int uid) {
        AppConfig.putInt(KEY_IS_CHATTING_UID, uid);
    }

    //获取跟自己聊天的用户性别
    public static int getIsChattingSex() {
        return AppConfig.getInt(KEY_IS_CHATTING_SEX);
    }

    //设置跟自己聊天的用户性别
    public static void setIsChattingSex(int sex) {
        AppConfig.putInt(KEY_IS_CHATTING_SEX, sex);
    }

    //获取微信支付应用ID
    public static String getWechatPayAppId() {
        // The pay app id lives under weChatPayAppId in AppConfig and is not removed on logout.
        return AppConfig.getString(KEY_WECHAT_PAY_APP_ID);
    }

    //设置微信支付应用ID
    public static void setWechatPayAppId(String appId) {
        AppConfig.putString(KEY_WECHAT_PAY_APP_ID, appId);
    }

    //获取servicePayId
    public static String getServicePayId() {
        return AppConfig.getString(KEY_SERVICE_PAY_ID);
    }

    //设置servicePayId
    public static void setServicePayId(String servicePayId) {
        AppConfig.putString(KEY_SERVICE_PAY_ID, servicePayId);
    }

    //获取客服电话
    public static String getServicePhone() {
        // The key constant SERVICE_Phone maps to the stored key "service_Phone".
        return AppConfig.getString(SERVICE_Phone);
    }

    //设置客服电话
    public static void setServicePhone(String servicePhone) {
        AppConfig.putString(SERVICE_Phone, servicePhone);
    }

    //获取客服qq
    public static String getQq() {
        // The QQ value is stored under the key "qq" and is never cleared by removeAllData.
        return AppConfig.getString(QQ);
    }

    //设置QQ
    public static void setQq(String qq) {
        AppConfig.putString(QQ, qq);
    }
}
