/*
 * Creates an empty MenuCatePo and fills its two string fields directly from the parcel. newArray
 * gives typed MenuCatePo arrays for unparcelled lists.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads cate then type, the order MenuCatePo.writeToParcel writes them.
 */
final class MenuCatePoCreator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        MenuCatePo cate = new MenuCatePo();
        cate.cate = parcel.readString();
        cate.type = parcel.readString();
        return cate;
    }

    @Override
    final public Object[] newArray(int size)
    {
        return new MenuCatePo[size];
    }
}
