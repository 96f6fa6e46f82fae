/*
 * One drift bottle: its sender and text; type 1 ordinary, 2 lucky, 3 love, 4 dream.
 */
package com.evranor.makefriends.whiteTheme.bean;

/**
 * The class has getters but no setters and no constructor arguments, so its fields keep Java
 * defaults (0 and null) until something fills them in.
 */
public class DriftBottleBean {
    private int id;
    private String yunxinAccid;
    private String uname;
    private String avatar;
    private int type;
    private String content;

    public int getId() {
        return id;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    /**
     * Both drift bottle adapters show this value as the sender's name.
     */
    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
