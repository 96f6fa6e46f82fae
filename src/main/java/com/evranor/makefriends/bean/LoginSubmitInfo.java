/*
 * Parcelable holder for login results: a token, a phone number, yunxinAccid and yunxinToken, and
 * three auth flags, so it can travel inside an Intent or Bundle. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order.
 */
package com.evranor.makefriends.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginSubmitInfo implements Parcelable {

    private String token;
    private String phone;
    private String yunxinAccid;
    private String yunxinToken;

    private boolean needSaveAvatar;
    private boolean needPhoneAuth;
    private boolean needRealTaAuth;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public void setYunxinAccid(String yunxinAccid) {
        this.yunxinAccid = yunxinAccid;
    }

    public String getYunxinToken() {
        return yunxinToken;
    }

    public void setYunxinToken(String yunxinToken) {
        this.yunxinToken = yunxinToken;
    }

    public LoginSubmitInfo() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.phone);
        dest.writeString(this.yunxinAccid);
        dest.writeString(this.yunxinToken);
        // Each boolean is written as one byte, 1 or 0, and read back as true for any non-zero
        // byte.
        dest.writeByte(this.needSaveAvatar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needPhoneAuth ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needRealTaAuth ? (byte) 1 : (byte) 0);
    }

    protected LoginSubmitInfo(Parcel in) {
        // Reads in the same order as the write, four Strings and then three bytes; swapping any step
        // would shift later values into the wrong fields.
        this.token = in.readString();
        this.phone = in.readString();
        this.yunxinAccid = in.readString();
        this.yunxinToken = in.readString();
        this.needSaveAvatar = in.readByte() != 0;
        this.needPhoneAuth = in.readByte() != 0;
        this.needRealTaAuth = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and newArray only allocates
     * an empty typed array.
     */
    public static final Parcelable.Creator<LoginSubmitInfo> CREATOR = new Parcelable.Creator<LoginSubmitInfo>() {
        @Override
        public LoginSubmitInfo createFromParcel(Parcel source) {
            return new LoginSubmitInfo(source);
        }

        @Override
        public LoginSubmitInfo[] newArray(int size) {
            return new LoginSubmitInfo[size];
        }
    };
}
