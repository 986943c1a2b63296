/*
 * One page of a note's comments: the comment items plus the paging cursor that shows where the
 * list continues.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NoteDetailCommentInfo implements Parcelable {
    public NoteDetailCommentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
        dest.writeParcelable(this.page, flags);
    }

    protected NoteDetailCommentInfo(Parcel in) {
        // The list is read back with NoteDetailCommentBean.CREATOR to match writeTypedList above;
        // a list written as null comes back as null.
        this.items = in.createTypedArrayList(NoteDetailCommentBean.CREATOR);
        this.page = in.readParcelable(CourserPage.class.getClassLoader());
    }

    public List<NoteDetailCommentBean> items;
    public CourserPage page;

    public static final Parcelable.Creator<NoteDetailCommentInfo> CREATOR = new NoteDetailCommentInfoCreator();
}
