/*
 * One uploaded material (photo, voice or video) of the message helper; fastjson parses and writes it through these getters and setters.
 */
package com.evranor.makefriends.bean;

/**
 * Every field is a String, including the numeric ones (height, width, size, dur), so a missing
 * value is null rather than 0 and callers must parse before doing arithmetic.
 */
public class ComMaterModel {
    /**
     * fastjson derives each property name from its getter and setter pair, so renaming one of
     * these accessors renames the JSON key it reads and writes.
     */
    private String height;
    private String url;
    private String ext;
    private String size;
    private String firstFrameUrl;
    private String text;
    /**
     * Sits beside url as a separate field with its own accessors; each of the ten fields has
     * exactly one getter and one setter and nothing else touches them.
     */
    private String localUrl;
    /**
     * A String like the size fields: a duration of "3" stays "3", not 3, until a caller converts
     * it.
     */
    private String dur;
    private String md5;
    private String width;

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFirstFrameUrl() {
        return firstFrameUrl;
    }

    public void setFirstFrameUrl(String firstFrameUrl) {
        this.firstFrameUrl = firstFrameUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
