/*
 * The current user's own profile as the edit screens read it.
 */
package com.evranor.makefriends.bean;

import java.util.List;

/**
 * Has no setters, so the edit screens can read these values but can't write changes back into this
 * object.
 */
public class UserDetailInfo {
    private int id;
    private String name;
    private int sex;
    private int age;
    private int height;
    private int weight;
    private String avatar;
    /**
     * Holds province next to city; TaDetailInfo has city but no province.
     */
    private String province;
    private String city;
    /**
     * income, marriage, education, job and stature are int codes with the same types as the
     * matching fields of TaDetailInfo.
     */
    private int income;
    private int marriage;
    private String shortDesc;
    private int education;
    private int job;
    private String birthday;
    private int stature;
    /**
     * weixin, qq and phone have no hidden flags or view costs here, unlike in TaDetailInfo.
     */
    private String weixin;
    private String qq;
    private String phone;
    /**
     * Null, not empty, when the response carries no photos.
     */
    private List<String> photos;

    public int getId() {
        return id;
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

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getIncome() {
        return income;
    }

    public int getMarriage() {
        return marriage;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public int getEducation() {
        return education;
    }

    public int getJob() {
        return job;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getStature() {
        return stature;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getQq() {
        return qq;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getPhotos() {
        return photos;
    }
}
