/*
 * Bundles one read-order response: an action, nested ChargingInfo and DownloadInfo, ad data and an
 * add-to-bookshelf flag. It also holds client-side fields, mChapPackInfo, mPreReadValue and
 * mRequestBookId, that have no JSON keys. As a Parcelable it writes each nested object with
 * writeParcelable, so any of them may be null and read back as null.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class ReadOrder implements Parcelable {

	@JSONField(name = "Action")
	public String action;
	@JSONField(name = "Charging")
	public ChargingInfo chargingInfo;
	@JSONField(name = "DownloadInfo")
	public DownloadInfo downloadInfo;
	@JSONField(name = "AdInfo")
	public AdInfo mAdInfo;
	@JSONField(name = "addToBookshelf")
	public boolean mAddToBookshelf;

	public ChapPackFeeInfo mChapPackInfo;
	public String mPreReadValue;
	public int    mRequestBookId;
	@Override
	public String toString()
	{
		return "ReadOrder{" +
				"action='" + action + '\'' +
				", chargingInfo=" + chargingInfo +
				", downloadInfo=" + downloadInfo +
				", mChapPackInfo=" + mChapPackInfo +
				'}';
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.action);
		// writeParcelable records the object's class name before its contents, which lets null
		// nested objects round-trip.
		dest.writeParcelable(this.chargingInfo, flags);
		dest.writeParcelable(this.downloadInfo, flags);
		dest.writeParcelable(this.mChapPackInfo, flags);
		dest.writeString(this.mPreReadValue);
		dest.writeInt(this.mRequestBookId);
		// mAdInfo goes after mRequestBookId, not in declaration order, and the constructor follows
		// this order.
		dest.writeParcelable(this.mAdInfo, flags);
		dest.writeByte(this.mAddToBookshelf ? (byte) 1 : (byte) 0);
	}

	public ReadOrder() {
	}

	protected ReadOrder(Parcel in) {
		this.action = in.readString();
		// Each readParcelable gets the matching class loader so Android can find that class's
		// CREATOR.
		this.chargingInfo = in.readParcelable(ChargingInfo.class.getClassLoader());
		this.downloadInfo = in.readParcelable(DownloadInfo.class.getClassLoader());
		this.mChapPackInfo = in.readParcelable(ChapPackFeeInfo.class.getClassLoader());
		this.mPreReadValue = in.readString();
		this.mRequestBookId = in.readInt();
		this.mAdInfo = in.readParcelable(AdInfo.class.getClassLoader());
		// Reads the final byte back as the bookshelf flag, where non-zero means true.
		this.mAddToBookshelf = in.readByte() != 0;
	}

	public static final Parcelable.Creator<ReadOrder> CREATOR = new Parcelable.Creator<ReadOrder>() {
		@Override
		public ReadOrder createFromParcel(Parcel source) {
			return new ReadOrder(source);
		}

		@Override
		public ReadOrder[] newArray(int size) {
			return new ReadOrder[size];
		}
	};
}
