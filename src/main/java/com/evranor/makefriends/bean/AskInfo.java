/*
 * A guessing question sent in a chat message, with its answers.
 */
package com.evranor.makefriends.bean;

import java.util.ArrayList;
import java.util.List;

public class AskInfo {
    private int id;
    private String title;
    private ArrayList<AnswersInfo> answers;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<AnswersInfo> getAnswers() {
        return answers;
    }
}
