/*
 * One short video of the video list; the list goes to the player in a Bundle.
 */
package com.evranor.makefriends.bean;

import java.io.Serializable;

public class VideoInfoBean implements Serializable {
    private String name;
    private int sex;
    private int age;
    private String avatar;
    private String firstFrameUrl;
    private String videoUrl;

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getFirstFrameUrl() {
        return firstFrameUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
