/*
 * Creator that rebuilds Page objects from a Parcel and allocates Page arrays for unmarshalling.
 */
package com.torbedor.iReader.account.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PageCreator implements Parcelable.Creator<Page> {
	public Page createFromParcel(Parcel source) {
		return new Page(source);
	}

	public Page[] newArray(int size) {
		return new Page[size];
	}
}
