/*
 * Rebuilds ImgInsertInfo from a Parcel by delegating to its protected constructor, and allocates
 * ImgInsertInfo arrays of a requested size.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ImgInsertInfoCreator implements Parcelable.Creator<ImgInsertInfo>{
	@Override
	public ImgInsertInfo createFromParcel(Parcel in) {
		return new ImgInsertInfo(in);
	}

	@Override
	public ImgInsertInfo[] newArray(int size) {
		return new ImgInsertInfo[size];
	}
}
