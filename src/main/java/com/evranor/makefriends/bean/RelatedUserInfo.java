/*
 * One user related to the current one (liked, viewed, called): like and likeBothway follow the likes.
 */
package com.evranor.makefriends.bean;

/**
 * The like flags are the only fields with setters, so a screen can change an entry's like state in
 * place while name, avatar and the rest stay as parsed.
 */
public class RelatedUserInfo {
    private int id;
    private String yunxinAccid;
    private String name;
    private String avatar;
    /**
     * A plain boolean, so an entry whose JSON omits the flag reads false.
     */
    private boolean like;
    private boolean likeBothway;
    private String shortDesc;

    public int getId() {
        return id;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean getLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean getLikeBothway() {
        return likeBothway;
    }

    /**
     * Can be changed on its own, independently of setLike; nothing here keeps the two flags
     * consistent.
     */
    public void setLikeBothway(boolean likeBothway) {
        this.likeBothway = likeBothway;
    }

    public String getShortDesc() {
        return shortDesc;
    }
}
