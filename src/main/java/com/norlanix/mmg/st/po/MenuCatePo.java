package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Menu category with a string id and flag, both carried through the parcel.
 */
public class MenuCatePo implements Parcelable {
    public MenuCatePo() {
        super();
    }
    
    public static final Parcelable.Creator CREATOR = new MenuCatePoCreator();

    String id;

    String flag;

    public final String getCate() {
        return id;
    }

    public final void setCate(String id) {
        this.id = id;
    }

    public final String getType() {
        return flag;
    }

    public final void setType(String flag) {
        this.flag = flag;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Debug text. The label printed for flag is "flg_go".
     */
    @Override
    public String toString() {
        return "id: " + id + "  flg_go: " + flag;
    }

    /**
     * id then flag, matching the order MenuCatePoCreator reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(flag);
    }

}
