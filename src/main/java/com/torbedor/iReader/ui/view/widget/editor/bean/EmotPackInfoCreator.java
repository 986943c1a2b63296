package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;

/**
 * Creator for EmotPackInfo; reading delegates to the protected Parcel constructor.
 */
final class EmotPackInfoCreator implements Parcelable.Creator<EmotPackInfo>{
	EmotPackInfoCreator() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	@Override
	public EmotPackInfo createFromParcel(Parcel in) {
		return new EmotPackInfo(in);
	}

	@Override
	public EmotPackInfo[] newArray(int size) {
		return new EmotPackInfo[size];
	}
	
}
