/*
 * Rebuilds a RecommendPo from a parcel: an int id, then seven strings (title, subtitle, image,
 * url, summary, price, extra), then an int position. RecommendPo's writer must produce this same
 * nine-value order, because the reads consume values strictly in sequence.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

final class RecommendPoCreator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        RecommendPo recommendPo = new RecommendPo();
        recommendPo.id = parcel.readInt();
        recommendPo.title = parcel.readString();
        recommendPo.subtitle = parcel.readString();
        recommendPo.image = parcel.readString();
        recommendPo.url = parcel.readString();
        recommendPo.summary = parcel.readString();
        recommendPo.price = parcel.readString();
        recommendPo.extra = parcel.readString();
        recommendPo.position = parcel.readInt();
        return recommendPo;
    }

    @Override
    final public Object[] newArray(int size) {
        return new RecommendPo[size];
    }
}
