/*
 * Carries one goods item through an Android Parcel: its ids, sold, stock and rank counts, price
 * strings, images, unit, description and size. GoodsPoCreator reads these fields back directly.
 * The second group of fields (url, the praise, comment and love counts, saveTime, userId, avatar,
 * username) comes back as null or 0 after a parcel round trip. getComment, getAvatar, getUsername
 * and getSaveTime let a goods item be read with the same accessor names CommentPo uses.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsPo implements Parcelable {
    public GoodsPo() {
        super();
    }

    /**
     * Android finds this static field to unparcel the class. GoodsPoCreator fills the
     * package-private fields directly.
     */
    public static final Parcelable.Creator CREATOR = new GoodsPoCreator();

    int id;

    int sold;

    int stock;

    int rank;

    int shopId;

    /**
     * Both prices are kept as the strings supplied. Nothing in this class parses or formats them.
     */
    String price;

    String name;

    String image;

    String origPrice;
    
    String unit;
    
    String description;

    String thumb;
    
    int width;

    int height;

    // The fields below are not written to the parcel.
    String url;

    int praiseNum;

    int commentNum;

    int saveTime;

    int loveNum;

    int userId;

    String avatar;

    String username;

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
        return this.name;
    }

    public final void setSold(int sold) {
        this.sold = sold;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final String getPrice() {
        return this.price;
    }

    public final void setStock(int stock) {
        this.stock = stock;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final String getImage() {
        return this.image;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setOrigPrice(String origPrice) {
        this.origPrice = origPrice;
    }

    /**
     * Returns 0 because only ints and strings are written, so the parcel holds no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public final String getOrigPrice() {
        return this.origPrice;
    }

    public final void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }

    public final String getUnit() {
        return unit;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final int getSold() {
        return this.sold;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public final int getRank() {
        return rank;
    }

    public final String getDescription() {
        return description;
    }
    

    public final String getThumb() {
        return this.thumb;
    }

    
    public final int getShopId() {
        return shopId;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * url is not parcelled, so it returns null on an item rebuilt by GoodsPoCreator, even if it
     * was set before parcelling.
     */
    public final String getUrl() {
        return url;
    }

    public final void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public final int getPraiseNum() {
        return praiseNum;
    }

    public final void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public final void setSaveTime(int saveTime) {
        this.saveTime = saveTime;
    }

    public final void setLoveNum(int loveNum) {
        this.loveNum = loveNum;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final int getUserId() {
        return userId;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    /**
     * The goods' own comment, shown as one more comment: comment = description, avatar = avatar,
     * createdOn = saveTime.
     */
    public final String getComment() {
        // Reads the same field as getDescription, so setDescription changes what both return.
        return description;
    }

    /**
     * username and avatar come back null after unparcelling, because writeToParcel stops at
     * height.
     */
    public final String getUsername() {
        return username;
    }

    public final String getAvatar() {
        return avatar;
    }

    /**
     * Returns 0 on an unparcelled item, for the same reason: saveTime is never written.
     */
    public final int getSaveTime() {
        return saveTime;
    }

    /**
     * Fourteen values: five ints (id, sold, stock, rank, shopId), seven strings, then width and
     * height. GoodsPoCreator reads the same sequence. A mismatch shifts every later value, so
     * edit both together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(sold);
        parcel.writeInt(stock);
        parcel.writeInt(rank);
        parcel.writeInt(shopId);
        parcel.writeString(price);
        parcel.writeString(name);
        parcel.writeString(image);
        parcel.writeString(origPrice);
        parcel.writeString(unit);
        parcel.writeString(description);
        parcel.writeString(thumb);
        parcel.writeInt(width);
        parcel.writeInt(height);
    }

}
