package com.torbedor.iReader.ui.model;

import android.os.Parcel;

import com.android.internal.util.Predicate;

/**
 * Parcelable creator used by PublicNoteBean.CREATOR, and also by PublicNoteInfo when it reads its
 * items list.
 */
final class PublicNoteBeanCreator implements android.os.Parcelable.Creator {
	PublicNoteBeanCreator() {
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
	public PublicNoteBean parseFromParcel(Parcel parcel) {
		return new PublicNoteBean(parcel);
	}
	public PublicNoteBean[] allocateArray(int size) {
		return new PublicNoteBean[size];
	}
}
