/*
 * Parcelable holder for paging figures: current page, page size, total pages and total records,
 * each an int set and read through plain accessors.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NotePageInfo implements Parcelable {

    private int current_page;

    private int page_size;

    private int total_page;

    private int total_record;

    public int getCurrentPage() {
        return current_page;
    }

    public void setCurrentPage(int currentPage) {
        this.current_page = currentPage;
    }

    public int getPageSize() {
        return page_size;
    }

    public void setPageSize(int pageSize) {
        this.page_size = pageSize;
    }

    public int getTotalPage() {
        return total_page;
    }

    public void setTotalPage(int totalPage) {
        this.total_page = totalPage;
    }

    public int getTotalRecord() {
        return total_record;
    }

    public void setTotalRecord(int totalRecord) {
        this.total_record = totalRecord;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Four ints are written in this order, and the Parcel constructor reads them back in the
        // same order, so both must change together.
        dest.writeInt(this.current_page);
        dest.writeInt(this.page_size);
        dest.writeInt(this.total_page);
        dest.writeInt(this.total_record);
    }

    public NotePageInfo() {
    }

    protected NotePageInfo(Parcel in) {
        // The order matches writeToParcel: current page, page size, total pages, total records.
        this.current_page = in.readInt();
        this.page_size = in.readInt();
        this.total_page = in.readInt();
        this.total_record = in.readInt();
    }

    /**
     * Parcelable factory used to rebuild single objects and arrays.
     */
    public static final Creator<NotePageInfo> CREATOR = new Creator<NotePageInfo>() {
        @Override
        public NotePageInfo createFromParcel(Parcel source) {
            return new NotePageInfo(source);
        }

        @Override
        public NotePageInfo[] newArray(int size) {
            return new NotePageInfo[size];
        }
    };
}
