/*
 * Holds one main screen grid cell. Accessor names differ from the fields: getId and setId use
 * cateId, getTitle and setTitle use cateName, and getImg and setImg use cateIcon. lastupdate and
 * appId can be set but are not read in this class.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Main screen grid entry; goId is the goods category it opens. Getters exist only for id, goId,
 * name and icon.
 */
public class GridCatePo implements Parcelable {

    /**
     * Not tied to goId; the two are set separately.
     */
    private int cateId;

    private String cateName;

    private int goId;

    private String cateIcon;

    /**
     * Kept as the String it is given; no format is checked.
     */
    private String lastupdate;

    private int appId;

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
        return goId;
    }

    public final void setGoId(int goId) {
        this.goId = goId;
    }

    public final void setImg(String cateIcon) {
        this.cateIcon = cateIcon;
    }

    public final String getTitle() {
        return cateName;
    }

    public final void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public final void setAppId(int appId) {
        this.appId = appId;
    }

    public final String getImg() {
        return cateIcon;
    }

    /**
     * Unparceling and typed-array creation go through GridCatePoCreator.
     */
    public static final Parcelable.Creator CREATOR = new GridCatePoCreator();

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
