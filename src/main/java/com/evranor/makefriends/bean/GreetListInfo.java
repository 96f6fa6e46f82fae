/*
 * One user offered in the one-key greeting list.
 */
package com.evranor.makefriends.bean;

public class GreetListInfo {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
