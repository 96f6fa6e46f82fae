/*
 * Another user's profile (/v1/ta/detail), with their photos, videos and related users.
 */
package com.evranor.makefriends.bean;

import java.util.List;

/**
 * Only isLike has a setter; every other field keeps its parsed value, and an absent key leaves
 * null, false or 0.
 */
public class TaDetailInfo {
    private int id;
    private String yunxinAccid;
    private String name;
    private int sex;
    private int age;
    private int height;
    private int weight;
    private String avatar;
    private String coverPic;
    private List<VideosBean> videos;
    private String shortDesc;
    private int realTaAuth;
    /**
     * The verification fields mix types: realTaAuth, weixinAuth and qqAuth are ints, while
     * phoneAuth is a boolean, so each one must be tested its own way.
     */
    private int weixinAuth;
    private int qqAuth;
    private boolean phoneAuth;
    /**
     * Paired with phone: the flag and the number arrive as two separate fields, and nothing here
     * clears phone when the flag is set.
     */
    private boolean hiddenPhoneInfo;
    private String phone;
    /**
     * Paired with weixin and qq in the same way hiddenPhoneInfo is paired with phone.
     */
    private boolean hiddenContactInfo;
    private String weixin;
    private String qq;
    private String birthday;
    private int stature;
    /**
     * income, education, marriage and stature are ints like job; they are stored as codes, not
     * text, with the same types as in UserDetailInfo.
     */
    private int job;
    private int income;
    private int education;
    private int marriage;
    private List<String> photos;
    /**
     * viewContactInfoCost, viewPhoneInfoCost and voiceChatCost are ints, unlike ChatRecordInfo's
     * cost, which is kept as a String.
     */
    private int viewContactInfoCost;
    private int viewPhoneInfoCost;
    /**
     * The one mutable field, so a screen can flip the like state of a loaded profile without
     * fetching it again.
     */
    private boolean isLike;
    private int isVip;
    private String createdTime;
    private String city;
    private int diamondNum;
    private List<String> tags;
    /**
     * Counts kept as Strings, shown as given rather than computed on.
     */
    private String viewedNum;
    private String likedNum;
    private int voiceChatCost;
    /**
     * Null, not empty, when the response has no related users; the same holds for videos, photos
     * and tags.
     */
    private List<RelatedUsersBean> relatedUsers;

    public int getId() {
        return id;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public List<VideosBean> getVideos() {
        return videos;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public int getRealTaAuth() {
        return realTaAuth;
    }

    public int getWeixinAuth() {
        return weixinAuth;
    }

    public int getQqAuth() {
        return qqAuth;
    }

    public boolean isPhoneAuth() {
        return phoneAuth;
    }

    public boolean isHiddenPhoneInfo() {
        return hiddenPhoneInfo;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isHiddenContactInfo() {
        return hiddenContactInfo;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getQq() {
        return qq;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getStature() {
        return stature;
    }

    public int getJob() {
        return job;
    }

    public int getIncome() {
        return income;
    }

    public int getEducation() {
        return education;
    }

    public int getMarriage() {
        return marriage;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public int getViewContactInfoCost() {
        return viewContactInfoCost;
    }

    public int getViewPhoneInfoCost() {
        return viewPhoneInfoCost;
    }

    public boolean isIsLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getCity() {
        return city;
    }

    public int getDiamondNum() {
        return diamondNum;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getViewedNum() {
        return viewedNum;
    }

    public String getLikedNum() {
        return likedNum;
    }

    public int getVoiceChatCost() {
        return voiceChatCost;
    }

    public List<RelatedUsersBean> getRelatedUsers() {
        return relatedUsers;
    }

    /** One video on a profile. */
    public static class VideosBean {
        private String url;
        private String firstFrameUrl;

        public String getUrl() {
            return url;
        }

        public String getFirstFrameUrl() {
            return firstFrameUrl;
        }
    }

    /** One user shown under a profile. */
    public static class RelatedUsersBean {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
