package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads id then flag, the order MenuCatePo.writeToParcel writes them.
 */
final class MenuCatePoCreator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        MenuCatePo cate = new MenuCatePo();
        cate.id = parcel.readString();
        cate.flag = parcel.readString();
        return cate;
    }

    @Override
    final public Object[] newArray(int size)
    {
        return new MenuCatePo[size];
    }
}
