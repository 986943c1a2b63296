/*
 * Rebuilds BookInfo objects from a Parcel for Android's Parcelable machinery: the untyped Creator
 * methods forward to typed helpers that call BookInfo's Parcel constructor or allocate arrays.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;

final class BookInfoCreator implements android.os.Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseFromParcel(parcel);
	}
	@Override
	public Object[] newArray(int size) {
		return allocateArray(size);
	}
	public BookInfo parseFromParcel(Parcel parcel) {
		return new BookInfo(parcel);
	}
	public BookInfo[] allocateArray(int size) {
		return new BookInfo[size];
	}
}
