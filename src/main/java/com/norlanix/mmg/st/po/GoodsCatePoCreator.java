/*
 * Rebuilds a GoodsCatePo from a parcel using fifteen values: four ints (id, parentId, level,
 * sort), six strings (name through tag), then five ints (count, sales, stock, hot, enabled).
 * GoodsCatePo's writer must use this exact sequence.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

final class GoodsCatePoCreator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        GoodsCatePo cate = new GoodsCatePo();
        cate.id = parcel.readInt();
        cate.parentId = parcel.readInt();
        cate.level = parcel.readInt();
        cate.sort = parcel.readInt();
        cate.name = parcel.readString();
        cate.icon = parcel.readString();
        cate.description = parcel.readString();
        cate.image = parcel.readString();
        cate.url = parcel.readString();
        cate.tag = parcel.readString();
        cate.count = parcel.readInt();
        cate.sales = parcel.readInt();
        cate.stock = parcel.readInt();
        cate.hot = parcel.readInt();
        // enabled is read as an int, so the writer has to emit it as an int too.
        cate.enabled = parcel.readInt();
        return cate;
    }

    @Override
    final public Object[] newArray(int size)
    {
        return new GoodsCatePo[size];
    }
}
