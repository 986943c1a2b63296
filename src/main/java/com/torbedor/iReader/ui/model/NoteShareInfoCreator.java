/*
 * Rebuilds NoteShareInfo objects from a Parcel: the untyped Creator methods forward to typed
 * helpers that call NoteShareInfo's Parcel constructor or allocate a NoteShareInfo array of the
 * given size.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;

final class NoteShareInfoCreator implements android.os.Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseFromParcel(parcel);
	}
	@Override
	public Object[] newArray(int size) {
		return allocateArray(size);
	}
	public NoteShareInfo parseFromParcel(Parcel parcel) {
		return new NoteShareInfo(parcel);
	}
	public NoteShareInfo[] allocateArray(int size) {
		return new NoteShareInfo[size];
	}
}
