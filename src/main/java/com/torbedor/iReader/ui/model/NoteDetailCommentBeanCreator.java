package com.torbedor.iReader.ui.model;

import android.os.Parcel;

import com.android.internal.util.Predicate;

/**
 * Parcelable creator for NoteDetailCommentBean; it delegates to NoteDetailCommentBean(Parcel) and
 * returns arrays typed as NoteDetailCommentBean.
 */
final class NoteDetailCommentBeanCreator implements android.os.Parcelable.Creator {
	NoteDetailCommentBeanCreator() {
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
	public NoteDetailCommentBean parseFromParcel(Parcel parcel) {
		return new NoteDetailCommentBean(parcel);
	}
	public NoteDetailCommentBean[] allocateArray(int size) {
		return new NoteDetailCommentBean[size];
	}
}
