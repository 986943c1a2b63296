/*
 * Parcelable record of one company entry, holding its ids, short name, selection flag, expiry and
 * VIP state; CompanyCreator rebuilds it through the protected Parcel constructor.
 */
package com.torbedor.iReader.account.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Company implements Parcelable {

	public int id;
	public String companyId;
	public String shortName;//简称
	public String companyUser;//用户ID
	public boolean isSelect;//是否勾选
	public long expireTime;
	public String desc;
	public boolean isCompanyVip;

	public Company() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.companyId);
		dest.writeString(this.shortName);
		dest.writeString(this.companyUser);
		// Booleans are written as one byte, 1 for true and 0 for false, and the reader counts any
		// nonzero byte as true.
		dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
		dest.writeLong(this.expireTime);
		dest.writeString(this.desc);
		dest.writeByte(this.isCompanyVip ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads must follow the exact order that writeToParcel writes, because Parcel values carry no
	 * field names.
	 */
	protected Company(Parcel in) {
		this.id = in.readInt();
		this.companyId = in.readString();
		this.shortName = in.readString();
		this.companyUser = in.readString();
		this.isSelect = in.readByte() != 0;
		this.expireTime = in.readLong();
		this.desc = in.readString();
		this.isCompanyVip = in.readByte() != 0;
	}

	public static final Parcelable.Creator<Company> CREATOR = new CompanyCreator();
}
