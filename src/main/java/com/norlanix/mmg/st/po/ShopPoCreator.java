package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mirror of ShopPo.writeToParcel: eleven values. extras is not read, so it stays null on the
 * rebuilt object.
 */
final class ShopPoCreator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        ShopPo shop = new ShopPo();
        shop.shopId = parcel.readInt();
        shop.name = parcel.readString();
        shop.address = parcel.readString();
        shop.phone = parcel.readString();
        shop.status = parcel.readInt();
        shop.score = parcel.readInt();
        shop.level = parcel.readInt();
        shop.logo = parcel.readString();
        shop.type = parcel.readInt();
        shop.cover = parcel.readString();
        shop.code = parcel.readString();
        return shop;
    }

    @Override
    final public Object[] newArray(int size)
    {
        return new ShopPo[size];
    }
}
