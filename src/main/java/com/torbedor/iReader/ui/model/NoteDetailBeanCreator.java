/*
 * Rebuilds NoteDetailBean objects from a Parcel: the untyped Creator methods forward to typed
 * helpers that call NoteDetailBean's Parcel constructor or allocate a NoteDetailBean array of the
 * given size.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;

final class NoteDetailBeanCreator implements android.os.Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseFromParcel(parcel);
	}
	@Override
	public Object[] newArray(int size) {
		return allocateArray(size);
	}
	public NoteDetailBean parseFromParcel(Parcel parcel) {
		return new NoteDetailBean(parcel);
	}
	public NoteDetailBean[] allocateArray(int size) {
		return new NoteDetailBean[size];
	}
}
