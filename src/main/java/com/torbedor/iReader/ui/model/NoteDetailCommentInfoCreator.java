/*
 * Rebuilds NoteDetailCommentInfo objects from a Parcel: createFromParcel and newArray forward to
 * typed helpers, which call NoteDetailCommentInfo's Parcel constructor or allocate a
 * NoteDetailCommentInfo array of the requested size.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;

final class NoteDetailCommentInfoCreator implements android.os.Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel parcel) {
		return parseFromParcel(parcel);
	}
	@Override
	public Object[] newArray(int size) {
		return allocateArray(size);
	}
	public NoteDetailCommentInfo parseFromParcel(Parcel parcel) {
		return new NoteDetailCommentInfo(parcel);
	}
	public NoteDetailCommentInfo[] allocateArray(int size) {
		return new NoteDetailCommentInfo[size];
	}
}
