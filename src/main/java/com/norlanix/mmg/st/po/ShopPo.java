package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Shop record. Fields are package-private so ShopPoCreator can assign them directly; code is also
 * public.
 */
public class ShopPo implements Parcelable {

    public ShopPo() {
        super();
    }
    

    public static final Parcelable.Creator CREATOR = new ShopPoCreator();

    int shopId;

    String address;

    String phone;

    String logo;

    int level;

    int score;

    int type;

    String name;

    String cover;

    int status;

    /**
     * This field is not written to the parcel, so a copy rebuilt by ShopPoCreator has it null.
     */
    private HashMap extras;

    public String code;

    public final int getShopId() {
        return shopId;
    }

    public final void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getAddress() {
        return address;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final int getScore() {
        return score;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final int getLevel() {
        return level;
    }

    public final int getType() {
        return type;
    }

    public final void setExtras(HashMap extras) {
        this.extras = extras;
    }

    public final HashMap getExtras() {
        return extras;
    }

    public final String getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order differs from the field order: shopId, name, address, phone, status, score,
     * level, logo, type, cover, code. ShopPoCreator reads exactly this sequence, so change both
     * together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(shopId);
        parcel.writeString(name);
        parcel.writeString(address);
        parcel.writeString(phone);
        parcel.writeInt(status);
        parcel.writeInt(score);
        parcel.writeInt(level);
        parcel.writeString(logo);
        parcel.writeInt(type);
        parcel.writeString(cover);
        parcel.writeString(code);
    }

}
