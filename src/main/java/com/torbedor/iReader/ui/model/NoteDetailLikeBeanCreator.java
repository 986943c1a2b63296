/*
 * Rebuilds NoteDetailLikeBean objects from a Parcel: the untyped Creator methods forward to typed
 * helpers that call NoteDetailLikeBean's Parcel constructor or allocate a NoteDetailLikeBean array
 * of the requested size.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;

final class NoteDetailLikeBeanCreator implements android.os.Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseFromParcel(parcel);
	}
	@Override
	public Object[] newArray(int size) {
		return allocateArray(size);
	}
	public NoteDetailLikeBean parseFromParcel(Parcel parcel) {
		return new NoteDetailLikeBean(parcel);
	}
	public NoteDetailLikeBean[] allocateArray(int size) {
		return new NoteDetailLikeBean[size];
	}
}
