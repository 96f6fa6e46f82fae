/*
 * One voice-chat record: the other user, when the call started and what it cost (type 1 = outgoing).
 */
package com.evranor.makefriends.bean;

/**
 * No constructor or setters, so each field keeps whatever deserialization writes into it; an
 * absent key leaves the Java default (null for the strings, 0 for sex and type).
 */
public class ChatRecordInfo {
    private String uid;
    private String yunxinAccid;
    private String name;
    private int sex;
    private String avatar;
    private String lastTimeDesc;
    private String startTime;
    /**
     * Kept as text, not a number, so any arithmetic on the cost has to parse it first.
     */
    private String costDiamond;
    /**
     * Compared as an int; a record without this key reads 0.
     */
    private int type;

    public String getUid() {
        return uid;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getLastTimeDesc() {
        return lastTimeDesc;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getCostDiamond() {
        return costDiamond;
    }

    public int getType() {
        return type;
    }
}
