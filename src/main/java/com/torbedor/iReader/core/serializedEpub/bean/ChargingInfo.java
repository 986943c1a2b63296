/*
 * Carries the charging terms of a read request: fee type, price, order link, auto-buy and
 * first-pay flags, and a discount text. Fastjson fills it from JSON, and it is passed as a
 * Parcelable. writeToParcel and the Parcel constructor share one field order, with each boolean
 * stored as a single byte. res, msg and status have no JSON key annotation.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.reject.VersionCode;

public class ChargingInfo implements Parcelable {

	@JSONField(name = "FeeType")
	public int feeType;
	@JSONField(name = "NextCacheMaxNum")
	public int nextCacheMaxNum = -1;//自动预扣费最大章节数，默认-1
	@JSONField(name = "Price")
	public float price;
	@JSONField(name = "OrderUrl")
	public String orderUrl;
	@JSONField(name = "AutoBuy")
	@VersionCode(10500)
	public boolean autoBuy;
	@JSONField(name = "CompanyId")
	public String companyId;
	/**
	 * res, msg and status carry no JSON annotation, so any key mapping relies on the field names
	 * alone.
	 */
	public String res;
	public String msg;
	public int status;
	@JSONField(name = "DiscountInfo")
	public String discountInfo;//折扣信息
	@JSONField(name = "FirstPay")
	public boolean firstPay;//首次扣费

	@Override
	public String toString() {
		// autoBuy, companyId, discountInfo and firstPay are left out of this text.
		return "ChargingInfo{" + "feeType=" + feeType + ", nextCacheMaxNum=" + nextCacheMaxNum + ", price=" + price
				+ ", orderUrl='" + orderUrl + '\'' + ", res='" + res + '\'' + ", msg='" + msg + '\'' + ", status="
				+ status + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.feeType);
		dest.writeInt(this.nextCacheMaxNum);
		dest.writeFloat(this.price);
		dest.writeString(this.orderUrl);
		dest.writeString(this.res);
		dest.writeString(this.msg);
		dest.writeInt(this.status);
		dest.writeString(this.discountInfo);
		// Booleans are written as byte 1 or 0. On reading, any non-zero byte counts as true.
		dest.writeByte(this.firstPay ? (byte) 1 : (byte) 0);
		dest.writeByte(this.autoBuy ? (byte) 1 : (byte) 0);
		dest.writeString(this.companyId);
	}

	public ChargingInfo() {
	}



	/**
	 * Mirrors the write order exactly: the two flag bytes come after discountInfo, and companyId
	 * is last.
	 */
	protected ChargingInfo(Parcel in) {
		this.feeType = in.readInt();
		this.nextCacheMaxNum = in.readInt();
		this.price = in.readFloat();
		this.orderUrl = in.readString();
		this.res = in.readString();
		this.msg = in.readString();
		this.status = in.readInt();
		this.discountInfo = in.readString();
		this.firstPay = in.readByte() != 0;
		this.autoBuy = in.readByte() != 0;
		this.companyId = in.readString();
	}

	public static final Parcelable.Creator<ChargingInfo> CREATOR = new Parcelable.Creator<ChargingInfo>() {
		@Override
		public ChargingInfo createFromParcel(Parcel source) {
			return new ChargingInfo(source);
		}

		@Override
		public ChargingInfo[] newArray(int size) {
			return new ChargingInfo[size];
		}
	};
}
