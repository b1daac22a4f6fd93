/*
 * Unparcels a SubjectPo by creating an empty one and assigning its package-private fields
 * directly, in the writer's sequence. newArray gives typed SubjectPo arrays.
 */
package com.norlanix.mmg.st.po;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mirror of SubjectPo.writeToParcel: eight values. The private praiseNum field is not read, so it
 * stays 0.
 */
final class SubjectPoCreator implements Parcelable.Creator {
    @Override
    final public Object createFromParcel(Parcel parcel) {
        SubjectPo subject = new SubjectPo();
        subject.subjectId = parcel.readInt();
        subject.summary = parcel.readString();
        subject.title = parcel.readString();
        subject.cover = parcel.readString();
        // A swapped read among these ints raises no error. It would, for example, put the
        // parcelled seeNum into commentNum.
        subject.commentNum = parcel.readInt();
        subject.seeNum = parcel.readInt();
        subject.favNum = parcel.readInt();
        subject.saveTime = parcel.readInt();
        return subject;
    }

    @Override
    final public Object[] newArray(int size) {
        return new SubjectPo[size];
    }
}
