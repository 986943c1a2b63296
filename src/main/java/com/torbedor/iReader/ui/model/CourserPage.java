/*
 * Paging cursor for a list: page size, total record count, current position and next position,
 * parcelable in that field order.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CourserPage implements Parcelable {
    public int pageSize;
    public int totalRecord;

    public int cur;
    public int nextCur;

    /**
     * A nextCur of -1 means there is no further page; any other value, including 0, counts as
     * more.
     */
    public boolean hasMore() {
        return nextCur != -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pageSize);
        dest.writeInt(this.totalRecord);
        dest.writeInt(this.cur);
        dest.writeInt(this.nextCur);
    }

    public CourserPage() {
    }

    protected CourserPage(Parcel in) {
        this.pageSize = in.readInt();
        this.totalRecord = in.readInt();
        this.cur = in.readInt();
        this.nextCur = in.readInt();
    }

    public static final Parcelable.Creator<CourserPage> CREATOR = new CourserPageCreator();
}
