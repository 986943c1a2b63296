/*
 * Rebuilds EmotPackInfo from a Parcel through its protected constructor, and allocates
 * EmotPackInfo arrays of the requested size.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class EmotPackInfoCreator implements Parcelable.Creator<EmotPackInfo>{
	@Override
	public EmotPackInfo createFromParcel(Parcel in) {
		return new EmotPackInfo(in);
	}

	@Override
	public EmotPackInfo[] newArray(int size) {
		return new EmotPackInfo[size];
	}
	
}
