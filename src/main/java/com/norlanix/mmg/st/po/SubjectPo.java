/*
 * Holds one subject entry (id, summary, title, cover, the comment, view and favourite counts, and
 * a save time) and writes eight of these fields to a Parcel for SubjectPoCreator to read back.
 * praiseNum is private, so the creator cannot assign it; it is reachable only through its setter
 * and getter.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectPo implements Parcelable {
    public SubjectPo() {
        super();
    }
    
    /**
     * Android looks up this static field to unparcel the class, and it delegates to
     * SubjectPoCreator.
     */
    public static final Parcelable.Creator CREATOR = new SubjectPoCreator();

    int subjectId;
    
    String summary;
    
    String title;
    
    String cover;
    
    int commentNum;
    
    int seeNum;
    
    int favNum;

    /**
     * This field is not written to the parcel, so it is 0 after unparceling.
     */
    private int praiseNum;
    
    int saveTime;
    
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

    public final void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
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

    public final void setFavNum(int favNum) {
        this.favNum = favNum;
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

    public final void setSaveTime(int saveTime) {
        this.saveTime = saveTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and strings, with no file descriptors.
        return 0;
    }

    /**
     * Order: subjectId, summary, title, cover, commentNum, seeNum, favNum, saveTime. SubjectPoCreator
     * reads this sequence, so edits go to both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(subjectId);
        parcel.writeString(summary);
        parcel.writeString(title);
        parcel.writeString(cover);
        // The three counters are written as ints in the order commentNum, seeNum, favNum. Because
        // all are ints, swapping two writes would not fail; it would silently swap their values on
        // the reading side.
        parcel.writeInt(commentNum);
        parcel.writeInt(seeNum);
        parcel.writeInt(favNum);
        parcel.writeInt(saveTime);
    }

}
