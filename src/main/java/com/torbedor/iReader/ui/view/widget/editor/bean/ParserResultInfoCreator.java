package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;

/**
 * Creator for ParserResultInfo, passing the parcel to its protected constructor.
 */
final class ParserResultInfoCreator  implements Parcelable.Creator<ParserResultInfo> {

	ParserResultInfoCreator(){
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}
	@Override
	public ParserResultInfo createFromParcel(Parcel in) {
		return new ParserResultInfo(in);
	}

	@Override
	public ParserResultInfo[] newArray(int size) {
		return new ParserResultInfo[size];
	}
	
}
