/*
 * Rebuilds PublicNoteInfo objects from a Parcel by forwarding the untyped Creator calls to
 * PublicNoteInfo's Parcel constructor and to a typed array allocation.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;

final class PublicNoteInfoCreator implements android.os.Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseFromParcel(parcel);
	}
	@Override
	public Object[] newArray(int size) {
		return allocateArray(size);
	}
	public PublicNoteInfo parseFromParcel(Parcel parcel) {
		return new PublicNoteInfo(parcel);
	}
	public PublicNoteInfo[] allocateArray(int size) {
		return new PublicNoteInfo[size];
	}
}
