/*
 * Creator that rebuilds CompanyList objects from a Parcel through the protected constructor and
 * allocates CompanyList arrays.
 */
package com.torbedor.iReader.account.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CompanyListCreator implements Parcelable.Creator<CompanyList> {
	public CompanyList createFromParcel(Parcel source) {
		return new CompanyList(source);
	}

	public CompanyList[] newArray(int size) {
		return new CompanyList[size];
	}
}
