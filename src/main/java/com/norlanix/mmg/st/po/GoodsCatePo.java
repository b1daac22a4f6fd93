/*
 * Parcelable goods category record of nine ints and six strings; the fields are package-private
 * with no accessors in this class.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Goods category record.
 */
public class GoodsCatePo implements Parcelable {
    public GoodsCatePo() {
        super();
    }

    /**
     * Raw Parcelable.Creator; callers must cast what it builds.
     */
    public static final Parcelable.Creator CREATOR = new GoodsCatePoCreator();

    int id;

    int parentId;

    int level;

    int sort;

    String name;

    String icon;

    String description;

    String image;

    String url;

    String tag;

    int count;

    int sales;

    int stock;

    int hot;

    int enabled;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Four ints, six strings, then five ints: the order GoodsCatePoCreator reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new field has to go in here and in GoodsCatePoCreator at the same position, or every
        // later value lands in the wrong field.
        parcel.writeInt(id);
        parcel.writeInt(parentId);
        parcel.writeInt(level);
        parcel.writeInt(sort);
        parcel.writeString(name);
        parcel.writeString(icon);
        parcel.writeString(description);
        parcel.writeString(image);
        parcel.writeString(url);
        parcel.writeString(tag);
        parcel.writeInt(count);
        parcel.writeInt(sales);
        parcel.writeInt(stock);
        parcel.writeInt(hot);
        parcel.writeInt(enabled);
    }
}
