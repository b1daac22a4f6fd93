package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Comment record passed as a Parcelable. CommentPoCreator rebuilds it by setting the
 * package-private fields directly.
 */
public class CommentPo implements Parcelable {
    public CommentPo() {
        super();
    }

    public static final Parcelable.Creator CREATOR = new CommentPoCreator();

    int commentId;

    int userId;

    int rating;

    String time;

    String nickname;

    String content;

    public final String getContent() {
        return content;
    }

    public final void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getNickname() {
        return nickname;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final String getTime() {
        return time;
    }

    public final void setRating(int rating) {
        this.rating = rating;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final int getRating() {
        return rating;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Three ints, then three strings. CommentPoCreator reads them back in exactly this order, so
     * any reorder or new field must change both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(commentId);
        parcel.writeInt(userId);
        parcel.writeInt(rating);
        parcel.writeString(time);
        parcel.writeString(nickname);
        parcel.writeString(content);
    }

}
