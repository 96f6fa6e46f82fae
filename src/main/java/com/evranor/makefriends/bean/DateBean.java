/*
 * One date (meeting) someone published: who, what kind (type 1 food, 2 film, 3 KTV, else fitness), when, where and who pays (payType 1 AA, 2 the publisher).
 */
package com.evranor.makefriends.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Read-only after parsing: there are no setters, so a screen that needs a changed date must build
 * a new object.
 */
public class DateBean {
    private int id;
    private String uid;
    private String yunxinAccid;
    private String uname;
    private int sex;
    private int age;
    private String avatar;
    private String lat;
    /**
     * Gson reads the JSON key "long" into this field, since long is a Java keyword and can't name
     * a field; remove the annotation and Gson would look for "longX" and leave the longitude null.
     */
    @SerializedName("long")
    private String longX;
    private String content;
    /**
     * Null, not empty, when the server sends no photos.
     */
    private List<String> photos;
    private String meetingTime;
    private int joinNum;
    /**
     * An absent key reads 0, which is neither 1 nor 2.
     */
    private int payType;
    /**
     * An absent key reads 0 and, under the header's rule, falls to the last case (fitness).
     */
    private int type;
    private String location;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public String getUname() {
        return uname;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLat() {
        return lat;
    }

    public String getLongX() {
        return longX;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getMeetingTime() {
        return meetingTime;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public int getPayType() {
        return payType;
    }

    public int getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }
}
