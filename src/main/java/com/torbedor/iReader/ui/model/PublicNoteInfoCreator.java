package com.torbedor.iReader.ui.model;

import android.os.Parcel;

import com.android.internal.util.Predicate;

/**
 * Parcelable creator used by PublicNoteInfo.CREATOR; it rebuilds an instance through
 * PublicNoteInfo(Parcel).
 */
final class PublicNoteInfoCreator implements android.os.Parcelable.Creator {
	PublicNoteInfoCreator() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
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
