/*
 * Parcelable app record of seven strings. The fields are package-private with no accessors in this
 * class, so only code in this package reads or sets them.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recommended app record.
 */
public class AppPo implements Parcelable {
    public AppPo() {
        super();
    }

    /**
     * Raw Parcelable.Creator; callers must cast what it builds.
     */
    public static final Parcelable.Creator CREATOR = new AppPoCreator();

    String id;

    String name;

    String icon;

    String url;

    String packageName;

    String version;

    String description;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Seven strings, id through description: the order AppPoCreator reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(icon);
        parcel.writeString(url);
        parcel.writeString(packageName);
        parcel.writeString(version);
        parcel.writeString(description);
    }
}
