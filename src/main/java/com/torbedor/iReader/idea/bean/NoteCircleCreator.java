/*
 * Android Parcelable creator that rebuilds NoteCircle from a Parcel through its Parcel constructor
 * and allocates typed arrays.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteCircleCreator implements Parcelable.Creator<NoteCircle> {

	@Override
	public NoteCircle createFromParcel(Parcel source) {
		return new NoteCircle(source);
	}

	@Override
	public NoteCircle[] newArray(int size) {
		return new NoteCircle[size];
	}

}
