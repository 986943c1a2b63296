/*
 * Rebuilds CourserPage objects from a Parcel: createFromParcel and newArray forward to typed
 * helpers that call CourserPage's Parcel constructor or allocate a CourserPage array of the
 * requested size.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;

final class CourserPageCreator implements android.os.Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseFromParcel(parcel);
	}
	@Override
	public Object[] newArray(int size) {
		return allocateArray(size);
	}
	public CourserPage parseFromParcel(Parcel parcel) {
		return new CourserPage(parcel);
	}
	public CourserPage[] allocateArray(int size) {
		return new CourserPage[size];
	}
}
