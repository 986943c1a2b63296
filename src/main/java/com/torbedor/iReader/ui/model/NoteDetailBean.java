/*
 * Groups the parts of one note's detail view: the note header, its comment list, its like list and
 * the book. Each part is written to a Parcel as a nested Parcelable.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteDetailBean implements Parcelable {
    public NoteDetailBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.noteInfo, flags);
        dest.writeParcelable(this.comments, flags);
        dest.writeParcelable(this.likeInfo, flags);
        dest.writeParcelable(this.bookInfo, flags);
    }

    protected NoteDetailBean(Parcel in) {
        // Each read passes the nested type's class loader so that its CREATOR can be found; reads
        // must follow the write order above.
        this.noteInfo = in.readParcelable(NoteDetailHeaderBean.class.getClassLoader());
        this.comments = in.readParcelable(NoteDetailCommentInfo.class.getClassLoader());
        this.likeInfo = in.readParcelable(NoteDetailLikeInfo.class.getClassLoader());
        this.bookInfo = in.readParcelable(BookInfo.class.getClassLoader());
    }

    public NoteDetailHeaderBean noteInfo;
    public NoteDetailCommentInfo comments;
    public NoteDetailLikeInfo likeInfo;
    public BookInfo bookInfo;


    public static final Parcelable.Creator<NoteDetailBean> CREATOR = new NoteDetailBeanCreator();
}
