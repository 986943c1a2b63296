/*
 * Rebuilds PublicNoteBean objects from a Parcel by forwarding the untyped Creator calls to
 * PublicNoteBean's Parcel constructor and to a typed array allocation.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;

final class PublicNoteBeanCreator implements android.os.Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseFromParcel(parcel);
	}
	@Override
	public Object[] newArray(int size) {
		return allocateArray(size);
	}
	public PublicNoteBean parseFromParcel(Parcel parcel) {
		return new PublicNoteBean(parcel);
	}
	public PublicNoteBean[] allocateArray(int size) {
		return new PublicNoteBean[size];
	}
}
