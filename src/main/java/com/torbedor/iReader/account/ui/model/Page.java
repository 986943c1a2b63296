/*
 * Parcelable paging state made of four int counters, written and read in the same fixed order,
 * plus a helper that reports whether more pages follow.
 */
package com.torbedor.iReader.account.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Page implements Parcelable {

	public int totalPage;
	public int currentPage;
	public int pageSize;
	public int totalRecord;

	/**
	 * True while currentPage is below totalPage: page 2 of 3 gives true, and page 3 of 3 gives
	 * false.
	 */
	public boolean hasNextPage() {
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

	protected Page(Parcel in) {
		this.totalPage = in.readInt();
		this.currentPage = in.readInt();
		this.pageSize = in.readInt();
		this.totalRecord = in.readInt();
	}

	public static final Parcelable.Creator<Page> CREATOR = new PageCreator();
}
