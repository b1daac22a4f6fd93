package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

final class GoodsCatePo2Creator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        return null;
    }

    /**
     * Returns a GoodsCatePo2 array of the requested size with every slot null.
     */
    @Override
    final public Object[] newArray(int size)
    {
        return new GoodsCatePo2[size];
    }
}
