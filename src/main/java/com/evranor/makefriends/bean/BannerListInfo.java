/*
 * One banner of a scene (/v1/banner/getBannerList): its picture and the page it opens (openType 0 in the app's web view).
 */
package com.evranor.makefriends.bean;

public class BannerListInfo {
    private String coverPic;
    private String url;
    private int openType;
    private String title;

    public String getCoverPic() {
        return coverPic;
    }

    public String getUrl() {
        return url;
    }

    public int getOpenType() {
        return openType;
    }

    public String getTitle() {
        return title;
    }
}
