/*
 * Wraps one list of picture strings behind a getter and setter, with no checks.
 */
package com.sylavex.lib.okgoutils.bean;

import java.util.List;

public class TagPicsInfo {
    /**
     * Null until set; the setter keeps the list it is given rather than a copy.
     */
    private List<String> tagPics;

    public List<String> getTagPics() {
        return tagPics;
    }

    public void setTagPics(List<String> tagPics) {
        this.tagPics = tagPics;
    }
}
