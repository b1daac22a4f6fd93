/*
 * Parcelable ad record with three strings, each set through its own setter; getType returns
 * clickType and getValue returns clickId. writeToParcel and AdsPoCreator must change together so
 * that each field stays in the same slot.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ad record: the picture (pic), what a click on it opens (clickType) and with which value (clickId).
 */
public class AdsPo implements Parcelable {
    public AdsPo() {
        super();
    }

    /**
     * Raw Parcelable.Creator, so callers must cast whatever it builds.
     */
    public static final Parcelable.Creator CREATOR = new AdsPoCreator();

    String clickId;

    String clickType;

    String pic;

    public final void setPic(String pic) {
        this.pic = pic;
    }

    public final String getPic() {
        return pic;
    }

    public final void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public final String getType() {
        return clickType;
    }

    public final void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public final String getValue() {
        return clickId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * clickId, clickType, pic: the order AdsPoCreator reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(clickId);
        parcel.writeString(clickType);
        parcel.writeString(pic);
    }
}
