/*
 * Bundles a snapshot string, a list of PublicNoteBean entries and their Page so that one result
 * can travel through a Parcel; PublicNoteInfoCreator rebuilds it.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PublicNoteInfo implements Parcelable {
    public String snapshot;
    public List<PublicNoteBean> items;
    public Page page;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.snapshot);
        dest.writeTypedList(this.items);
        dest.writeParcelable(this.page, flags);
    }

    public PublicNoteInfo() {
    }

    protected PublicNoteInfo(Parcel in) {
        this.snapshot = in.readString();
        // The list is rebuilt with PublicNoteBean.CREATOR to match writeTypedList, and the Page is
        // read after it, in write order.
        this.items = in.createTypedArrayList(PublicNoteBean.CREATOR);
        this.page = in.readParcelable(Page.class.getClassLoader());
    }

    public static final Parcelable.Creator<PublicNoteInfo> CREATOR = new PublicNoteInfoCreator();
}
