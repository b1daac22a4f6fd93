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

    public final int getCateId() {
        return cateId;
    }

    public final void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public final void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public final int getParentId() {
        return parentId;
    }

    public final void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public final void setCateIcon(String cateIcon) {
        this.cateIcon = cateIcon;
    }

    public final String getCateName() {
        return cateName;
    }

    public final void setCateDesc(String cateDesc) {
        this.cateDesc = cateDesc;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final String getCateIcon() {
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
