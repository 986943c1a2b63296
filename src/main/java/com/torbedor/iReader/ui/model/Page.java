/*
 * Holds the paging counters of a list response and carries them through a Parcel as four ints. The
 * write order in writeToParcel and the read order in the Parcel constructor must stay identical;
 * PageCreator rebuilds instances through that constructor.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Page implements Parcelable {
    /**
     * total page
     */
    public int totalPage;
    /**
     * current page
     */
    public int currentPage;
    /**
     * current page size
     */
    public int pageSize;
    /**
     * total record
     */
    public int totalRecord;

    /**
     * judge if has next page.
     */
    public boolean hasMore() {
        // For example, page 2 of 5 gives true and page 5 of 5 gives false; a default Page with
        // both values zero reports no more pages.
        return currentPage < totalPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalPage);
        dest.writeInt(this.currentPage);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.totalRecord);
    }

    public Page() {
    }

    /**
     * Reads totalPage, currentPage, pageSize and totalRecord in exactly the order writeToParcel
     * wrote them.
     */
    protected Page(Parcel in) {
        this.totalPage = in.readInt();
        this.currentPage = in.readInt();
        this.pageSize = in.readInt();
        this.totalRecord = in.readInt();
    }

    public static final Parcelable.Creator<Page> CREATOR = new PageCreator();
}
