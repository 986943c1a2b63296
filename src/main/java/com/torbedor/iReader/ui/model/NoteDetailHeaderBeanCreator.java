/*
 * Rebuilds NoteDetailHeaderBean objects from a Parcel: the untyped Creator methods forward to
 * typed helpers that call NoteDetailHeaderBean's Parcel constructor or allocate a
 * NoteDetailHeaderBean array of the requested size.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;

final class NoteDetailHeaderBeanCreator implements android.os.Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseFromParcel(parcel);
	}
	@Override
	public Object[] newArray(int size) {
		return allocateArray(size);
	}
	public NoteDetailHeaderBean parseFromParcel(Parcel parcel) {
		return new NoteDetailHeaderBean(parcel);
	}
	public NoteDetailHeaderBean[] allocateArray(int size) {
		return new NoteDetailHeaderBean[size];
	}
}
