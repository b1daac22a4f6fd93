/*
 * Holds one comment (its ids, a creation stamp, the text, and the author's avatar and name) and
 * flattens it into an Android Parcel. CommentPoCreator rebuilds it by reading the same six values
 * back. The fields are package-private so that the creator can assign them without setters.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentPo implements Parcelable {
    public CommentPo() {
        super();
    }

    /**
     * Android looks up this static CREATOR field to unparcel the class. It delegates to
     * CommentPoCreator.
     */
    public static final Parcelable.Creator CREATOR = new CommentPoCreator();

    int commentId;

    int userId;

    int createdOn;

    String comment;

    String avatar;

    String username;

    public final String getUsername() {
        return username;
    }

    public final void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final void setUserId(int userId) {
        this.userId = userId;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final String getComment() {
        return comment;
    }

    public final void setCreatedOn(int createdOn) {
        this.createdOn = createdOn;
    }

    public final void setComment(String comment) {
        this.comment = comment;
    }

    public final int getCreatedOn() {
        return createdOn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Three ints are written, then three strings. CommentPoCreator reads in exactly this
        // order, so any reordering or added write here must be mirrored there.
        parcel.writeInt(commentId);
        parcel.writeInt(userId);
        parcel.writeInt(createdOn);
        parcel.writeString(comment);
        parcel.writeString(avatar);
        parcel.writeString(username);
    }

}
