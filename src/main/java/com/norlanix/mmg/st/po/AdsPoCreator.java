package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads three strings into clickId, clickType and pic. The order must match what AdsPo writes.
 */
final class AdsPoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        AdsPo adPo = new AdsPo();
        adPo.clickId = parcel.readString();
        adPo.clickType = parcel.readString();
        adPo.pic = parcel.readString();

        return adPo;
    }

    @Override
    public final Object[] newArray(int i) {
        return new AdsPo[i];
    }
}
