/*
 * Parcelable type record of four ints and two strings. The fields are package-private with no
 * accessors in this class, so only this package sets them.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Type record.
 */
public class TypePo implements Parcelable {
    public TypePo() {
        super();
    }

    /**
     * Raw Parcelable.Creator; callers must cast what it builds.
     */
    public static final Parcelable.Creator CREATOR = new TypePoCreator();

    int id;

    int parentId;

    String name;

    String icon;

    int level;

    int sort;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id, parentId, name, icon, level, sort: the order TypePoCreator reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(parentId);
        parcel.writeString(name);
        parcel.writeString(icon);
        parcel.writeInt(level);
        parcel.writeInt(sort);
    }
}
