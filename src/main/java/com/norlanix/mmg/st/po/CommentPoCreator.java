/*
 * Builds a fresh CommentPo and fills its package-private fields straight from the parcel,
 * bypassing the setters. newArray supplies typed CommentPo arrays.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mirror of CommentPo.writeToParcel: commentId, userId, createdOn, then comment, avatar, username. Keep
 * both in step.
 */
final class CommentPoCreator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        CommentPo commentPo = new CommentPo();
        // The ints come first. Reading a string at this point instead would shift every value that
        // follows.
        commentPo.commentId = parcel.readInt();
        commentPo.userId = parcel.readInt();
        commentPo.createdOn = parcel.readInt();
        commentPo.comment = parcel.readString();
        commentPo.avatar = parcel.readString();
        commentPo.username = parcel.readString();
        return commentPo;
    }

    @Override
    final public Object[] newArray(int size) {
        return new CommentPo[size];
    }
}
