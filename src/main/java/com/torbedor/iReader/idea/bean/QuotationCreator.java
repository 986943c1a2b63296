/*
 * Parcelable creator that reconstructs Quotation via its Parcel constructor and builds Quotation
 * arrays of a given size.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class QuotationCreator implements Parcelable.Creator<Quotation>
{
	@Override
	public Quotation createFromParcel(Parcel source) {
		return new Quotation(source);
	}

	@Override
	public Quotation[] newArray(int size) {
		return new Quotation[size];
	}

}
