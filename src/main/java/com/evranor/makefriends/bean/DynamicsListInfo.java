/*
 * One post of a tribe, with its likes and comments; handed between screens in a Bundle.
 */
package com.evranor.makefriends.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The Parcel constructor and writeToParcel must list the fields in one shared order (uname,
 * avatar, createdTime, title, photos, comments, zanNames, zanNum), since a Parcel carries no field
 * names; a new field has to go into both at the same position, or every later value is read into
 * the wrong field.
 */
public class DynamicsListInfo implements Parcelable {
    private String uname;
    private String avatar;
    private String createdTime;
    private String title;
    private List<String> photos;
    /**
     * Starts as an empty list so a post built with the no-argument constructor never returns null
     * here; a post rebuilt from a Parcel whose comments were written as null comes back with null.
     */
    private List<CommentsBean> comments = new ArrayList<>();
    private List<String> zanNames;
    private int zanNum;

    public DynamicsListInfo() {
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getPhotos() {
        return photos;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds a comment changes this post
     * directly.
     */
    public List<CommentsBean> getComments() {
        return comments;
    }

    public List<String> getZanNames() {
        return zanNames;
    }

    public int getZanNum() {
        return zanNum;
    }

    /**
     * createStringArrayList and createTypedArrayList return null when the writer wrote a null
     * list, so photos, comments and zanNames can be null after a round trip.
     */
    protected DynamicsListInfo(Parcel in) {
        uname = in.readString();
        avatar = in.readString();
        createdTime = in.readString();
        title = in.readString();
        photos = in.createStringArrayList();
        // Needs CommentsBean.CREATOR to rebuild each element; the matching writeTypedList writes
        // every element through its own writeToParcel.
        comments = in.createTypedArrayList(CommentsBean.CREATOR);
        zanNames = in.createStringArrayList();
        zanNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uname);
        dest.writeString(avatar);
        dest.writeString(createdTime);
        dest.writeString(title);
        dest.writeStringList(photos);
        dest.writeTypedList(comments);
        dest.writeStringList(zanNames);
        dest.writeInt(zanNum);
    }

    /**
     * 0 means no file descriptors are carried in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild the object from a Bundle; without it,
     * unparceling throws.
     */
    public static final Creator<DynamicsListInfo> CREATOR = new Creator<DynamicsListInfo>() {
        @Override
        public DynamicsListInfo createFromParcel(Parcel in) {
            return new DynamicsListInfo(in);
        }

        @Override
        public DynamicsListInfo[] newArray(int size) {
            return new DynamicsListInfo[size];
        }
    };

    /** One comment under a post. */
    public static class CommentsBean implements Parcelable {
        private String uname;
        private String text;

        /**
         * The only way to set a comment's fields from code; the parceled form restores the same
         * two values in the same order, uname before text.
         */
        public CommentsBean(String uname, String text) {
            this.uname = uname;
            this.text = text;
        }

        public String getUname() {
            return uname;
        }

        public String getText() {
            return text;
        }

        /**
         * Reads uname and then text, the order writeToParcel writes them in.
         */
        protected CommentsBean(Parcel in) {
            uname = in.readString();
            text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uname);
            dest.writeString(text);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CommentsBean> CREATOR = new Creator<CommentsBean>() {
            @Override
            public CommentsBean createFromParcel(Parcel in) {
                return new CommentsBean(in);
            }

            @Override
            public CommentsBean[] newArray(int size) {
                return new CommentsBean[size];
            }
        };
    }
}
