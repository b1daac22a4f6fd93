package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mirror of ShopPo.writeToParcel: ten values. latestGoods is not read, so it stays null on the
 * rebuilt object.
 */
final class ShopPoCreator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        ShopPo shop = new ShopPo();
        shop.id = parcel.readInt();
        shop.name = parcel.readString();
        shop.favNum = parcel.readInt();
        shop.level = parcel.readInt();
        shop.picThumb = parcel.readString();
        shop.praiseNum = parcel.readInt();
        shop.saveTime = parcel.readInt();
        shop.type = parcel.readString();
        shop.url = parcel.readString();
        shop.desc = parcel.readString();
        return shop;
    }

    @Override
    final public Object[] newArray(int size)
    {
        return new ShopPo[size];
    }
}
