/*
 * Rebuilds NoteDetailLikeInfo objects from a Parcel: the untyped Creator methods forward to typed
 * helpers that call NoteDetailLikeInfo's Parcel constructor or allocate a NoteDetailLikeInfo array
 * of the requested size.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;

final class NoteDetailLikeInfoCreator implements android.os.Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseFromParcel(parcel);
	}
	@Override
	public Object[] newArray(int size) {
		return allocateArray(size);
	}
	public NoteDetailLikeInfo parseFromParcel(Parcel parcel) {
		return new NoteDetailLikeInfo(parcel);
	}
	public NoteDetailLikeInfo[] allocateArray(int size) {
		return new NoteDetailLikeInfo[size];
	}
}
