package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads three strings into id, title and image. The order must match what AdsPo writes.
 */
final class AdsPoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        AdsPo adPo = new AdsPo();
        adPo.id = parcel.readString();
        adPo.title = parcel.readString();
        adPo.image = parcel.readString();

        return adPo;
    }

    @Override
    public final Object[] newArray(int i) {
        return new AdsPo[i];
    }
}
