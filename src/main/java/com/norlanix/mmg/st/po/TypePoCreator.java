/*
 * Rebuilds a TypePo from a parcel in this order: id and parentId as ints, name and icon as
 * strings, then level and sort as ints. TypePo's writer must emit the same six-value order for
 * each field to land correctly.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

final class TypePoCreator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        TypePo typePo = new TypePo();
        typePo.id = parcel.readInt();
        typePo.parentId = parcel.readInt();
        typePo.name = parcel.readString();
        typePo.icon = parcel.readString();
        typePo.level = parcel.readInt();
        typePo.sort = parcel.readInt();
        return typePo;
    }

    @Override
    final public Object[] newArray(int size)
    {
        return new TypePo[size];
    }
}
