/*
 * Parcelable creator that restores NotePageInfo through its Parcel constructor and makes
 * NotePageInfo arrays of a given size.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class NotePageInfoCreator implements Parcelable.Creator<NotePageInfo> {

	@Override
	public NotePageInfo createFromParcel(Parcel source) {
		return new NotePageInfo(source);
	}

	@Override
	public NotePageInfo[] newArray(int size) {
		return new NotePageInfo[size];
	}

}
