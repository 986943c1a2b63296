/*
 * Rebuilds ParserResultInfo from a Parcel through its protected constructor, which also restores
 * the nested book and image lists, and allocates ParserResultInfo arrays of a requested size.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ParserResultInfoCreator  implements Parcelable.Creator<ParserResultInfo> {

	@Override
	public ParserResultInfo createFromParcel(Parcel in) {
		return new ParserResultInfo(in);
	}

	@Override
	public ParserResultInfo[] newArray(int size) {
		return new ParserResultInfo[size];
	}
	
}
