/*
 * Lets Parcel rebuild EmotInfo through its protected constructor and create EmotInfo arrays of a
 * given size.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class EmotInfoCreator implements Parcelable.Creator<EmotInfo>{
	public EmotInfo createFromParcel(Parcel in) {
		return new EmotInfo(in);
	}

	public EmotInfo[] newArray(int size) {
		return new EmotInfo[size];
	}

}
