package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Subject record. Fields are package-private so SubjectPoCreator can set them directly.
 */
public class SubjectPo implements Parcelable {
    public SubjectPo() {
        super();
    }
    
    public static final Parcelable.Creator CREATOR = new SubjectPoCreator();

    int subjectId;
    
    String summary;
    
    String title;
    
    String cover;
    
    int goodsCount;
    
    int position;
    
    int style;

    /**
     * This field is not written to the parcel, so it is 0 after unparceling. The writeToParcel
     * parameter of the same name holds the parcel flags, not this field.
     */
    private int flags;
    
    int rank;
    
    public final int getSubjectId() {
        return subjectId;
    }

    public final void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final String getCover() {
        return cover;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final int getPosition() {
        return position;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: subjectId, summary, title, cover, goodsCount, position, style, rank. SubjectPoCreator
     * reads this sequence, so edits go to both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(subjectId);
        parcel.writeString(summary);
        parcel.writeString(title);
        parcel.writeString(cover);
        parcel.writeInt(goodsCount);
        parcel.writeInt(position);
        parcel.writeInt(style);
        parcel.writeInt(rank);
    }

}
