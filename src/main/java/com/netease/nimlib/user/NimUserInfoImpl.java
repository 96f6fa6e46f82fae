/*
 * Holds one user's profile fields behind the NimUserInfo view and builds instances from two
 * sources: a JSON object read by fromJson and a database cursor read by fromCursor. Both factories
 * map the same numbers to the same fields (1 to account, 3 to name, 4 through 10 to avatar up to
 * extension, and 13 to updateTime), so the two formats stay in step only if both are changed
 * together. Setters let other code fill or update an instance field by field. Getters return
 * stored values as they are, except getGenderEnum and getExtensionMap, which convert on each call.
 */
package com.netease.nimlib.user;

import com.netease.nimlib.database.store.cursor.RecordCursor;
import com.netease.nimlib.json.JsonHelper;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云信相关的用户信息
 */
public final class NimUserInfoImpl implements NimUserInfo {

    private String account;

    private String name;

    private String avatar;

    private String signature;

    private String email;

    private String birthday;

    private String mobile;

    private String extension;

    /**
     * Boxed, so an instance built by fromJson without key "6" keeps null here rather than a
     * numeric gender.
     */
    private Integer gender;

    /**
     * Stays 0 until set by setUpdateTime, by key "13" in fromJson or by column 13 in fromCursor.
     */
    private long updateTime = 0;

    @Override
    public final String getAccount() {
        return account;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getAvatar() {
        return avatar;
    }

    @Override
    public final String getSignature() {
        return signature;
    }

    @Override
    public final GenderEnum getGenderEnum() { // 性别
        // Converts the stored code through GenderEnum.genderOfValue on every call, so a later
        // setGender shows up immediately.
        return GenderEnum.genderOfValue(gender);
    }

    public final Integer getGender() {
        return gender;
    }

    @Override
    public final String getEmail() {
        return email;
    }

    @Override
    public final String getBirthday() {
        return birthday;
    }

    @Override
    public final String getMobile() { // 手机
        return mobile;
    }

    @Override
    public final String getExtension() {// 扩展
        return extension;
    }

    @Override
    public final Map<String, Object> getExtensionMap() {
        // The raw extension string is parsed again on every call, so the map follows the latest
        // setExtension value.
        return JsonHelper.toMap(extension);
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public final void setGender(Integer gender) {
        this.gender = gender;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public final void setExtension(String extension) {
        this.extension = extension;
    }

    //=========================================序列化相关========================================================//

    /**
     * 将Json转化为用户信息
     *
     * @param reader json 读取
     * @return 用户信息
     * @throws JSONException 解析异常
     */

    public static NimUserInfoImpl fromJson(JSONObject reader) throws JSONException {
        // Each field is assigned only when its key exists, so absent keys leave fields null and
        // updateTime at 0; a present key whose value can't be read as the requested type throws
        // JSONException out of this method, and no partial object is returned.
        NimUserInfoImpl userInfo = new NimUserInfoImpl();

        if (reader.has("1")) {
            userInfo.account = reader.getString("1");
        }

        if (reader.has("3")) {
            userInfo.name = reader.getString("3");
        }

        if (reader.has("4")) {
            userInfo.avatar = reader.getString("4");
        }

        if (reader.has("5")) {
            userInfo.signature = reader.getString("5");
        }

        if (reader.has("6")) {
            // getInt yields a primitive that is boxed into the field, so a present key always
            // gives a non-null gender.
            userInfo.gender = reader.getInt("6");
        }

        if (reader.has("7")) {
            userInfo.email = reader.getString("7");
        }

        if (reader.has("8")) {
            userInfo.birthday = reader.getString("8");
        }

        if (reader.has("9")) {
            userInfo.mobile = reader.getString("9");
        }

        if (reader.has("10")) {
            userInfo.extension = reader.getString("10");
        }

        if (reader.has("13")) {
            userInfo.updateTime = reader.getLong("13");
        }

        return userInfo;
    }

    /**
     * 从数据库游标中获取用户信息
     *
     * @param cursor 待读取的游标
     * @return 用户信息
     */
    public static NimUserInfoImpl fromCursor(RecordCursor cursor) {
        // Reads fixed column indexes 1, 3 to 10 and 13 with no presence check, so the cursor must
        // sit on a row with at least 14 columns in this order; columns 0, 2, 11 and 12 are not
        // read.
        NimUserInfoImpl userInfo = new NimUserInfoImpl();

        userInfo.account = cursor.getString(1);
        userInfo.name = cursor.getString(3);
        userInfo.avatar = cursor.getString(4);
        userInfo.signature = cursor.getString(5);
        userInfo.gender = cursor.getInt(6);
        userInfo.email = cursor.getString(7);
        userInfo.birthday = cursor.getString(8);
        userInfo.mobile = cursor.getString(9);
        userInfo.extension = cursor.getString(10);
        userInfo.updateTime = cursor.getLong(13);

        return userInfo;
    }
}
