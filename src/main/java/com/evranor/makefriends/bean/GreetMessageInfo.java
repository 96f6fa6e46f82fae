/*
 * One greeting text the user can pick.
 */
package com.evranor.makefriends.bean;

public class GreetMessageInfo {
    private String title;

    public String getTitle() {
        return title;
    }
}
