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
    
    int seeNum;
    
    int style;

    /**
     * This field is not written to the parcel, so it is 0 after unparceling.
     */
    private int praiseNum;
    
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

    public final void setSeeNum(int seeNum) {
        this.seeNum = seeNum;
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

    public final int getSeeNum() {
        return seeNum;
    }

    public final void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public final int getPraiseNum() {
        return praiseNum;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order: subjectId, summary, title, cover, goodsCount, seeNum, style, rank. SubjectPoCreator
     * reads this sequence, so edits go to both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(subjectId);
        parcel.writeString(summary);
        parcel.writeString(title);
        parcel.writeString(cover);
        parcel.writeInt(goodsCount);
        parcel.writeInt(seeNum);
        parcel.writeInt(style);
        parcel.writeInt(rank);
    }

}
