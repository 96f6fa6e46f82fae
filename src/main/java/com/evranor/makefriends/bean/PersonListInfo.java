/*
 * One cell of a user list (/v1/ta/getRecList and the other lists): a user (dataType "0") or a link ("1", openType "0" in the app's web view).
 * The "Second" fields, itemType, spanSize and the selected flags are kept by the screens only: they merge two users into one grid cell.
 */
package com.evranor.makefriends.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Implements MultiItemEntity, so BaseMultiItemQuickAdapter calls getItemType to pick the layout
 * for each cell; the fields without setters come only from parsing, while every "Second" field
 * with a setter is copied in by a screen from another item so one cell can show two users.
 */
public class PersonListInfo implements MultiItemEntity {
    private int id;
    private int idSecond;
    private String yunxinAccid;
    private String name;
    private String nameSecond;
    private int sex;
    private int age;
    private int height;
    private String avatar;
    private String coverPic;
    /**
     * A String, so code must compare it as "0" or "1", not as a number; setDataType lets a screen
     * overwrite the parsed value.
     */
    private String dataType;
    private String shortDesc;
    private List<String> photos;
    private String createdTime;
    private String geoDesc;
    private String constellation;
    private String city;
    private String title;
    private String colorType;
    /**
     * Never set by the server response; it starts false and changes only through setSelected.
     */
    private boolean selected;
    /**
     * 0 until a screen calls setItemType, so every cell uses the layout registered for type 0
     * unless the screen sets it.
     */
    private int itemType;
    /** Columns of the 9-column grid: a small cell is 3 until the screen sets it. */
    private int spanSize = 3;
    /**
     * Start of the second user's copy of the cell fields; they stay null or 0 until a screen fills
     * them through the setters, so a cell with one user has them empty.
     */
    private String dataTypeSecond;
    private int ageSecond;
    private int heightSecond;
    private String colorTypeSecond;
    private String titleSecond;
    private boolean selectedSecond;
    private String coverPicSecond;
    private int appStatus;
    /**
     * A String here, unlike the int openType of BannerListInfo, so the web-view case is the text
     * "0".
     */
    private String openType;
    private String url;
    private List<String> tags;
    /**
     * Together with idSecond, this identifies the second user of a merged cell, in the same way
     * yunxinAccid and id identify the first.
     */
    private String yunxinAccidSecond;
    private String openTypeSecond;
    private String urlSecond;
    private int sexSecond;
    private int appStatusSecond;

    public int getId() {
        return id;
    }

    public int getIdSecond() {
        return idSecond;
    }

    public void setIdSecond(int idSecond) {
        this.idSecond = idSecond;
    }

    public String getYunxinAccid() {
        return yunxinAccid;
    }

    public String getName() {
        return name;
    }

    public String getNameSecond() {
        return nameSecond;
    }

    public void setNameSecond(String nameSecond) {
        this.nameSecond = nameSecond;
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

    public String getAvatar() {
        return avatar;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getGeoDesc() {
        return geoDesc;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getCity() {
        return city;
    }

    public String getTitle() {
        return title;
    }

    public String getColorType() {
        return colorType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The value returned here is the key the adapter uses to choose the layout; changing it after
     * the list is shown takes effect only when the adapter rebinds.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    /**
     * Takes the column count out of 9 for this cell; a value above 9 can't fit in one row.
     */
    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public String getDataTypeSecond() {
        return dataTypeSecond;
    }

    public void setDataTypeSecond(String dataTypeSecond) {
        this.dataTypeSecond = dataTypeSecond;
    }

    public int getAgeSecond() {
        return ageSecond;
    }

    public void setAgeSecond(int ageSecond) {
        this.ageSecond = ageSecond;
    }

    public int getHeightSecond() {
        return heightSecond;
    }

    public void setHeightSecond(int heightSecond) {
        this.heightSecond = heightSecond;
    }

    public String getColorTypeSecond() {
        return colorTypeSecond;
    }

    public void setColorTypeSecond(String colorTypeSecond) {
        this.colorTypeSecond = colorTypeSecond;
    }

    public String getTitleSecond() {
        return titleSecond;
    }

    public void setTitleSecond(String titleSecond) {
        this.titleSecond = titleSecond;
    }

    public boolean isSelectedSecond() {
        return selectedSecond;
    }

    public void setSelectedSecond(boolean selectedSecond) {
        this.selectedSecond = selectedSecond;
    }

    public String getCoverPicSecond() {
        return coverPicSecond;
    }

    public void setCoverPicSecond(String coverPicSecond) {
        this.coverPicSecond = coverPicSecond;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public String getOpenType() {
        return openType;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getYunxinAccidSecond() {
        return yunxinAccidSecond;
    }

    public void setYunxinAccidSecond(String yunxinAccidSecond) {
        this.yunxinAccidSecond = yunxinAccidSecond;
    }

    public String getOpenTypeSecond() {
        return openTypeSecond;
    }

    public void setOpenTypeSecond(String openTypeSecond) {
        this.openTypeSecond = openTypeSecond;
    }

    public String getUrlSecond() {
        return urlSecond;
    }

    public void setUrlSecond(String urlSecond) {
        this.urlSecond = urlSecond;
    }

    public int getSexSecond() {
        return sexSecond;
    }

    public void setSexSecond(int sexSecond) {
        this.sexSecond = sexSecond;
    }

    public void setAppStatusSecond(int appStatusSecond) {
        this.appStatusSecond = appStatusSecond;
    }
}
