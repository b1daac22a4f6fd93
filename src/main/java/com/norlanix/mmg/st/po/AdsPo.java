package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ad record: image is the picture, title the click type, id the click value.
 */
public class AdsPo implements Parcelable {
    public AdsPo() {
        super();
    }

    public static final Parcelable.Creator CREATOR = new AdsPoCreator();

    String id;

    String title;

    String image;

    public final void setPic(String image) {
        this.image = image;
    }

    public final String getPic() {
        return image;
    }

    public final void setClickType(String title) {
        this.title = title;
    }

    public final String getType() {
        return title;
    }

    public final void setClickId(String id) {
        this.id = id;
    }

    public final String getValue() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id, title, image: the order AdsPoCreator reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString(image);
    }
}
