/*
 * The avatar the server kept after an upload.
 */
package com.evranor.makefriends.bean;

public class ImgHeadBean {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
