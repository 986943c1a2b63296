/*
 * Holds the fee and link data for a range of chapters in one book. Fastjson fills it from the
 * capitalized JSON keys, and Android passes it between components as a Parcelable. writeToParcel
 * and the Parcel constructor must write and read the same fields in the same order and types, and
 * CREATOR rebuilds instances through that constructor. orderId and bookDisplayName have no JSON
 * key annotation.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.reject.VersionCode;

public class ChapPackFeeInfo implements Parcelable {
	@JSONField(name = "BookId")
	public int bookId;
	@JSONField(name = "StartIndex")
	public int startIndex;
	@JSONField(name = "EndIndex")
	public int endIndex;
	@JSONField(name = "PayURL")
	public String payURL;
	@JSONField(name = "DownloadURL")
	public String downloadURL;
	@JSONField(name = "Price")
	public float price;
	/**
	 * The JSON key "FileName" fills bookName, not bookDisplayName.
	 */
	@JSONField(name = "FileName")
	public String bookName;
	@JSONField(name = "assetInfo")
	public String assetInfo;

	public String orderId;

	public String bookDisplayName;

	@VersionCode(10500)
	public int feeUnit;

	@Override
	public String toString() {
		// bookDisplayName and feeUnit are left out of this text.
		return "ChapPackFeeInfo{" + "orderId='" + orderId + '\'' + ", bookId=" + bookId + ", price=" + price
				+ ", bookName='" + bookName + '\'' + ", startIndex=" + startIndex + ", endIndex=" + endIndex
				+ ", assetInfo=" + assetInfo + ", payURL='" + payURL + '\'' + ", downloadURL='" + downloadURL + '\'' +'}';
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here defines the parcel layout. The Parcel constructor must read fields
		// in exactly this sequence, or every later field is misread.
		dest.writeString(this.orderId);
		dest.writeInt(this.bookId);
		dest.writeFloat(this.price);
		dest.writeString(this.bookName);
		dest.writeInt(this.startIndex);
		dest.writeInt(this.endIndex);
		dest.writeString(this.payURL);
		dest.writeString(this.downloadURL);
		dest.writeString(this.assetInfo);
		dest.writeString(this.bookDisplayName);
		dest.writeInt(this.feeUnit);
	}

	public ChapPackFeeInfo() {
	}

	/**
	 * Reads in the same order as writeToParcel. A new field has to be appended in both places.
	 */
	protected ChapPackFeeInfo(Parcel in) {
		this.orderId = in.readString();
		this.bookId = in.readInt();
		this.price = in.readFloat();
		this.bookName = in.readString();
		this.startIndex = in.readInt();
		this.endIndex = in.readInt();
		this.payURL = in.readString();
		this.downloadURL = in.readString();
		this.assetInfo = in.readString();
		this.bookDisplayName = in.readString();
		this.feeUnit = in.readInt();
	}

	/**
	 * Android uses this to rebuild instances, for example when ReadOrder reads mChapPackInfo with
	 * readParcelable.
	 */
	public static final Parcelable.Creator<ChapPackFeeInfo> CREATOR = new Parcelable.Creator<ChapPackFeeInfo>() {
		@Override
		public ChapPackFeeInfo createFromParcel(Parcel source) {
			return new ChapPackFeeInfo(source);
		}

		@Override
		public ChapPackFeeInfo[] newArray(int size) {
			return new ChapPackFeeInfo[size];
		}
	};
}
