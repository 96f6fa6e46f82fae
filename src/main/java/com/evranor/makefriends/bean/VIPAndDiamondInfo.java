/*
 * One VIP or diamond goods item; isChooseItem is kept by the screen only.
 */
package com.evranor.makefriends.bean;

import java.util.List;

/**
 * The prices realAmount, originAmount and pricePerDay are Strings, so they are shown as sent and
 * must be parsed before any comparison or sum.
 */
public class VIPAndDiamondInfo {
    private int id;
    private String name;
    private String tag;
    private String realAmount;
    private String originAmount;
    private String descri;
    /**
     * The only mutable field: a screen marks the chosen goods through setIsChooseItem, while
     * isDefault keeps its parsed value.
     */
    private int isChooseItem;
    private int isDefault;
    /**
     * Given beside the single descri string; either can be null when absent.
     */
    private List<String> descriArr;
    private String pricePerDay;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public String getOriginAmount() {
        return originAmount;
    }

    public String getDescri() {
        return descri;
    }

    public int getIsChooseItem() {
        return isChooseItem;
    }

    public void setIsChooseItem(int isChooseItem) {
        this.isChooseItem = isChooseItem;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public List<String> getDescriArr() {
        return descriArr;
    }

    public String getPricePerDay() {
        return pricePerDay;
    }
}
