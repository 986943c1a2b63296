/*
 * Parcelable page of Company results. writeToParcel stores the item list and then its Page. The
 * Parcel constructor reads them back in that same order, using Company.CREATOR and Page's class
 * loader.
 */
package com.torbedor.iReader.account.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CompanyList implements Parcelable {

	public List<Company> items;
	public Page page;
	public long time;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.items);
		dest.writeParcelable(this.page, flags);
	}

	public CompanyList() {
	}

	protected CompanyList(Parcel in) {
		this.items = in.createTypedArrayList(Company.CREATOR);
		this.page = in.readParcelable(Page.class.getClassLoader());
	}

	public static final Parcelable.Creator<CompanyList> CREATOR = new CompanyListCreator();
}
