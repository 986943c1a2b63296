/*
 * Rebuilds Page objects from a Parcel by forwarding the untyped Creator calls to Page's Parcel
 * constructor and to a typed array allocation.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;

final class PageCreator implements android.os.Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseFromParcel(parcel);
	}
	@Override
	public Object[] newArray(int size) {
		return allocateArray(size);
	}
	public Page parseFromParcel(Parcel parcel) {
		return new Page(parcel);
	}
	public Page[] allocateArray(int size) {
		return new Page[size];
	}
}
