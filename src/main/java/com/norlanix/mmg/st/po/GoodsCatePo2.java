package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Category record with a parent id. Getters exist only for id, parent id, name and icon.
 */
public class GoodsCatePo2 implements Parcelable {

    private int cateId;

    private String cateName;

    private int parentId;

    private String cateIcon;

    private String cateDesc;

    private int level;

    public final int getId() {
        return cateId;
    }

    public final void setId(int cateId) {
        this.cateId = cateId;
    }

    public final void setTitle(String cateName) {
        this.cateName = cateName;
    }

    public final int getGoId() {
        return parentId;
    }

    public final void setGoId(int parentId) {
        this.parentId = parentId;
    }

    public final void setImg(String cateIcon) {
        this.cateIcon = cateIcon;
    }

    public final String getTitle() {
        return cateName;
    }

    public final void setLastupdate(String cateDesc) {
        this.cateDesc = cateDesc;
    }

    public final void setAppId(int level) {
        this.level = level;
    }

    public final String getImg() {
        return cateIcon;
    }

    /**
     * Unparceling and typed-array creation go through GoodsCatePo2Creator.
     */
    public static final Parcelable.Creator CREATOR = new GoodsCatePo2Creator();

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

    }
}
