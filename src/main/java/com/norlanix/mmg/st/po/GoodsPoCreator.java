/*
 * Rebuilds a GoodsPo by assigning its package-private fields straight from the parcel, in the
 * fourteen-value order GoodsPo.writeToParcel uses. Nothing after height is read, so url, the
 * counters, userId, avatar and username stay at 0 or null.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

final class GoodsPoCreator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        GoodsPo goodsPo = new GoodsPo();
        goodsPo.id = parcel.readInt();
        goodsPo.sold = parcel.readInt();
        goodsPo.stock = parcel.readInt();
        goodsPo.rank = parcel.readInt();
        goodsPo.shopId = parcel.readInt();
        goodsPo.price = parcel.readString();
        goodsPo.name = parcel.readString();
        goodsPo.image = parcel.readString();
        goodsPo.origPrice = parcel.readString();
        goodsPo.unit = parcel.readString();
        goodsPo.description = parcel.readString();
        goodsPo.thumb = parcel.readString();
        // width and height are the last two ints, and they are read after all seven strings.
        goodsPo.width = parcel.readInt();
        goodsPo.height = parcel.readInt();
        return goodsPo;
    }

    @Override
    final public Object[] newArray(int size) {
        return new GoodsPo[size];
    }
}
