/*
 * Parcelable creator: builds Note through its Parcel constructor and supplies Note arrays of the
 * requested size.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class NoteCreator implements Parcelable.Creator<Note>
{

	@Override
	public Note createFromParcel(Parcel source) {
		return new Note(source);
	}

	@Override
	public Note[] newArray(int size) {
		return new Note[size];
	}

}
