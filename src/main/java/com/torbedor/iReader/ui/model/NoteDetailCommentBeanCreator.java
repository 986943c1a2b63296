/*
 * Rebuilds NoteDetailCommentBean objects from a Parcel: createFromParcel and newArray forward to
 * typed helpers, which call NoteDetailCommentBean's Parcel constructor or allocate a
 * NoteDetailCommentBean array of the requested size.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;

final class NoteDetailCommentBeanCreator implements android.os.Parcelable.Creator {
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
