/*
 * One tribe (interest group) of the tribe list.
 */
package com.evranor.makefriends.bean;

/**
 * Read-only after parsing; an absent id reads 0, and logo and coverPic are two separate image
 * fields.
 */
public class TribeInfo {
    private int id;
    private String name;
    private String coverPic;
    private String shortDesc;
    private String logo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getLogo() {
        return logo;
    }
}
