/*
 * Rebuilds an AppPo from a parcel by reading seven strings in order: id, name, icon, url,
 * packageName, version, description. AppPo's writer must emit this same sequence, or each later
 * field receives its neighbour's value.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

final class AppPoCreator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        AppPo appVO = new AppPo();
        appVO.id = parcel.readString();
        appVO.name = parcel.readString();
        appVO.icon = parcel.readString();
        appVO.url = parcel.readString();
        appVO.packageName = parcel.readString();
        appVO.version = parcel.readString();
        appVO.description = parcel.readString();
        return appVO;
    }

    @Override
    final public Object[] newArray(int size) {
        return new AppPo[size];
    }
}
