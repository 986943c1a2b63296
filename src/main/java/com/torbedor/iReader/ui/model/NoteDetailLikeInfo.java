/*
 * One page of users who liked a note, with its Page cursor.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NoteDetailLikeInfo implements Parcelable {
    public NoteDetailLikeInfo() {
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

    protected NoteDetailLikeInfo(Parcel in) {
        this.items = in.createTypedArrayList(NoteDetailLikeBean.CREATOR);
        // Unlike the comment list, which uses CourserPage, the like list's cursor is a Page read
        // with that class's loader; the items come back through NoteDetailLikeBean.CREATOR.
        this.page = in.readParcelable(Page.class.getClassLoader());
    }

    public List<NoteDetailLikeBean> items;
    public Page page;

    public static final Parcelable.Creator<NoteDetailLikeInfo> CREATOR = new NoteDetailLikeInfoCreator();
}
