/*
 * Holds one shop record and round-trips it through a Parcel with ShopPoCreator. Several accessors
 * use names that differ from the fields they touch: getShopId and getId both read id, getIconUrl
 * reads picThumb, getLikeNum reads praiseNum, and getLinkUrl reads url. latestGoods is kept only
 * in memory, and writeToParcel skips it.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Shop record. Fields are package-private so ShopPoCreator can assign them directly.
 */
public class ShopPo implements Parcelable {

    public ShopPo() {
        super();
    }
    

    public static final Parcelable.Creator CREATOR = new ShopPoCreator();

    int id;

    String name;

    int favNum;

    int level;

    String picThumb;

    int praiseNum;

    int saveTime;

    String type;

    String url;

    String desc;

    /**
     * The setter stores the caller's map itself, not a copy. Later changes the caller makes to
     * that map therefore show through getLatestGoods.
     */
    private HashMap<Integer, String> latestGoods;

    public final int getShopId() {
        return id;
    }

    /**
     * setShopId and setId write the same id field, so whichever is called last wins.
     */
    public final void setShopId(int id) {
        this.id = id;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public final int getFavNum() {
        return favNum;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getLevel() {
        return level;
    }

    public final void setPicThumb(String picThumb) {
        this.picThumb = picThumb;
    }

    public final String getIconUrl() {
        return picThumb;
    }

    public final void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    /**
     * Returns praiseNum, the value stored by setPraiseNum.
     */
    public final int getLikeNum() {
        return praiseNum;
    }

    public final void setSaveTime(int saveTime) {
        this.saveTime = saveTime;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getLinkUrl() {
        return url;
    }

    public final void setDesc(String desc) {
        this.desc = desc;
    }

    public final String getDesc() {
        return desc;
    }

    public final void setLatestGoods(HashMap<Integer, String> latestGoods) {
        this.latestGoods = latestGoods;
    }

    public final HashMap<Integer, String> getLatestGoods() {
        return latestGoods;
    }

    /**
     * Returns 0 because only ints and strings are written, so no file descriptors are carried.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * id, name, favNum, level, picThumb, praiseNum, saveTime, type, url, desc. ShopPoCreator reads
     * exactly this sequence, so change both together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(favNum);
        parcel.writeInt(level);
        parcel.writeString(picThumb);
        parcel.writeInt(praiseNum);
        parcel.writeInt(saveTime);
        parcel.writeString(type);
        parcel.writeString(url);
        parcel.writeString(desc);
    }

}
