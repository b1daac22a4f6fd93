package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Menu category with a string cate and type, both carried through the parcel.
 */
public class MenuCatePo implements Parcelable {
    public MenuCatePo() {
        super();
    }
    
    public static final Parcelable.Creator CREATOR = new MenuCatePoCreator();

    String cate;

    String type;

    public final String getCate() {
        return cate;
    }

    public final void setCate(String cate) {
        this.cate = cate;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Debug text. The label printed for type is "flg_go".
     */
    @Override
    public String toString() {
        return "id: " + cate + "  flg_go: " + type;
    }

    /**
     * cate then type, matching the order MenuCatePoCreator reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(cate);
        parcel.writeString(type);
    }

}
