/*
 * Creator behind GridCatePo.CREATOR; newArray gives typed GridCatePo arrays when a parcel holds a
 * list of them.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

final class GridCatePoCreator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        return null;
    }

    /**
     * Returns a GridCatePo array of the requested size with every slot null.
     */
    @Override
    final public Object[] newArray(int size)
    {
        return new GridCatePo[size];
    }
}
