/*
 * An uploaded photo of an automatic reply; fastjson writes it through its getters.
 */
package com.evranor.makefriends.bean;

/**
 * Unlike ComMaterModel, height, size and width are ints here, so fastjson writes them as JSON
 * numbers and an unset value goes out as 0, not as a missing key.
 */
public class EditorPhotoBean {
    private int height;
    private String text;
    /**
     * An int, so a size larger than Integer.MAX_VALUE bytes can't be held.
     */
    private int size;
    private String ext;
    private String url;
    private String md5;
    private int width;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
