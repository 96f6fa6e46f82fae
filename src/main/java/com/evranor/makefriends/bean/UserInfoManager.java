/*
 * Keeps login and chat session values in local preferences through SPUtil, one string key per
 * value, behind one shared instance. Callers obtain the instance with
 * shareUserInfoManager(context), which also records the context that every later read and write
 * uses. Login state is not stored separately: it is derived from whether a saved token exists. The
 * public fields at the bottom are separate from the stored values, and reading or writing them
 * never touches preferences.
 */
package com.evranor.makefriends.bean;

import android.content.Context;

import com.sylavex.lib.util.SPUtil;

public class UserInfoManager {

    /**
     * Static and replaced on every shareUserInfoManager call, so all accessors use whichever
     * context was passed most recently.
     */
    private static Context mContext;

    private UserInfoManager() {

    }

    /**
     * The instance itself is never recreated; only the shared context changes, so a call with a
     * different context affects every existing caller.
     */
    public static UserInfoManager shareUserInfoManager(Context context) {
        mContext = context;
        return UserInfoManager.SingletonHolder.instance;
    }

    /**
     * The holder class is initialized on first access, so the JVM creates the instance lazily and
     * exactly once, even across threads.
     */
    static class SingletonHolder {
        private static final UserInfoManager instance = new UserInfoManager();

        private SingletonHolder() {
        }
    }

    /**
     * Logged in means a saved token that is neither null nor empty. Each check reads the token
     * preference twice.
     */
    public Boolean getIsLogin() {
        return !(getToken() == null || getToken().equals(""));
    }

    public String getPhone() {
        return SPUtil.getString(mContext, "PHONE");
    }

    public void setPhone(String phone) {
        SPUtil.put(mContext, "PHONE", phone);
    }

    public String getToken() {
        return SPUtil.getString(mContext, "TOKEN");
    }

    public void setToken(String token) {
        SPUtil.put(mContext, "TOKEN", token);
    }

    public String getNimAccid() {
        return SPUtil.getString(mContext, "NIM_ACCID");
    }

    public void setNimAccid(String accid) {
        SPUtil.put(mContext, "NIM_ACCID", accid);
    }

    public String getNimAccToken() {
        return SPUtil.getString(mContext, "NIM_TOKEN");
    }

    public void setNimAccToken(String accToken) {
        SPUtil.put(mContext, "NIM_TOKEN", accToken);
    }

    /**
     * The chat count and sex are stored and returned as strings, so a caller that needs a number
     * must parse them.
     */
    public String getRestChatNum() {
        return SPUtil.getString(mContext, "REST_CHAT_NUM");
    }

    public void setRestChatNum(String restChatNum) {
        SPUtil.put(mContext, "REST_CHAT_NUM", restChatNum);
    }

    public String getIsChattingAccid() {
        return SPUtil.getString(mContext, "IS_CHATTING_ACCID");
    }

    public void setIsChattingAccid(String accid) {
        SPUtil.put(mContext, "IS_CHATTING_ACCID", accid);
    }

    public String getSex() {
        return SPUtil.getString(mContext, "SEX");
    }

    public void setSex(String sex) {
        SPUtil.put(mContext, "SEX", sex);
    }

    public String phone;
    public String token;
    public String nimAccid;
    public String niintmAccToken;
    public Boolean isLogin;
    public String restChatNum;
    public String isChattingAccid;
    public String sex;
}
