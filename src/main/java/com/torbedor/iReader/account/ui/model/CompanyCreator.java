/*
 * Creator that rebuilds Company objects from a Parcel through its protected constructor and
 * allocates typed Company arrays.
 */
package com.torbedor.iReader.account.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CompanyCreator implements Parcelable.Creator<Company> {
	public Company createFromParcel(Parcel source) {
		return new Company(source);
	}

	public Company[] newArray(int size) {
		return new Company[size];
	}
}
