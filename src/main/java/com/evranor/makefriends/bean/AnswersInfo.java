/*
 * One answer offered under a guessing question (AskInfo).
 */
package com.evranor.makefriends.bean;

public class AnswersInfo {
    private String text;

    public String getText() {
        return text;
    }
}
