/*
 * Parcelable recommendation record of two ints and seven strings; the fields are package-private
 * with no accessors in this class.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recommendation record.
 */
public class RecommendPo implements Parcelable {
    public RecommendPo() {
        super();
    }

    /**
     * Raw Parcelable.Creator; callers must cast what it builds.
     */
    public static final Parcelable.Creator CREATOR = new RecommendPoCreator();

    int id;

    String title;

    String subtitle;

    String image;

    String url;

    String summary;

    /**
     * Held as text, so no numeric parsing or rounding happens in this class.
     */
    String price;

    String extra;

    int position;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * An int id, seven strings, then an int position: the order RecommendPoCreator reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(title);
        parcel.writeString(subtitle);
        parcel.writeString(image);
        parcel.writeString(url);
        parcel.writeString(summary);
        parcel.writeString(price);
        parcel.writeString(extra);
        parcel.writeInt(position);
    }
}
