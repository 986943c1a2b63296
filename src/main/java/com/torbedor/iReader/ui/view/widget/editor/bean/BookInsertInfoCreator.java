/*
 * Rebuilds BookInsertInfo objects from a Parcel by calling the protected constructor, and
 * allocates typed arrays of a requested size.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BookInsertInfoCreator implements Parcelable.Creator<BookInsertInfo> {
	@Override
	public BookInsertInfo createFromParcel(Parcel in) {
		return new BookInsertInfo(in);
	}

	@Override
	public BookInsertInfo[] newArray(int size) {
		return new BookInsertInfo[size];
	}
}
