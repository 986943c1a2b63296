/*
 * Describes a chapter or book file to download: ids, file name and size, download and preview
 * URLs, version and an end chapter id. Fastjson fills it from JSON, and it moves between
 * components as a Parcelable. The parcel field order differs from the declaration order, so
 * writeToParcel is the layout to follow. skipDrm and source have no JSON key, so they are only set
 * directly or restored from a parcel.
 */
package com.torbedor.iReader.core.serializedEpub.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.reject.VersionCode;

public class DownloadInfo implements Parcelable {
	@JSONField(name = "ChapterId")
	public int chapterId;
	@JSONField(name = "FeeUnit")
	public int feeUnit;
	@JSONField(name = "Type")
	public int type;
	/**
	 * The JSON "FileId" fills bookId and "FileName" fills bookName. The separate key "BookName"
	 * fills bookDisplayName.
	 */
	@JSONField(name = "FileId")
	public int bookId;
	@JSONField(name = "FileName")
	public String bookName;
	@JSONField(name = "FileSize")
	public int fileSize;
	@JSONField(name = "DownloadUrl")
	public String downloadUrl;
	@JSONField(name = "Ebk3DownloadUrl")
	public String ebk3DownloadUrl;
	@JSONField(name = "Version")
	public int version;
	@JSONField(name = "chapterPreReadUrl")
	public String chapterPreReadUrl;
	/**
	 * skipDrm has no JSON mapping, so it stays false unless code or a parcel sets it.
	 */
	public boolean skipDrm;
	@JSONField(name = "BookName")
	public String bookDisplayName;
	public int source;

	@VersionCode(10500)
	@JSONField(name = "EndChapterId")
	public int endChapterId;

	@Override
	public String toString() {
		// bookDisplayName and endChapterId are left out of this text.
		return "DownloadInfo{" +
				"chapterId=" + chapterId +
				", feeUnit=" + feeUnit +
				", type=" + type +
				", bookId=" + bookId +
				", bookName='" + bookName + '\'' +
				", fileSize=" + fileSize +
				", downloadUrl='" + downloadUrl + '\'' +
				", ebk3DownloadUrl='" + ebk3DownloadUrl + '\'' +
				", version=" + version +
				", chapterPreReadUrl=" + chapterPreReadUrl +
				", skipDrm=" + skipDrm +
				", source=" + source +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// endChapterId is written before skipDrm and source, even though it is declared after
		// them. The constructor below reads in this same sequence.
		dest.writeInt(this.chapterId);
		dest.writeInt(this.feeUnit);
		dest.writeInt(this.type);
		dest.writeInt(this.bookId);
		dest.writeString(this.bookName);
		dest.writeInt(this.fileSize);
		dest.writeString(this.downloadUrl);
		dest.writeString(this.ebk3DownloadUrl);
		dest.writeInt(this.version);
		dest.writeString(this.chapterPreReadUrl);
		dest.writeString(this.bookDisplayName);
		dest.writeInt(this.endChapterId);
		// The boolean is stored as one byte. The constructor treats any non-zero byte as true.
		dest.writeByte(this.skipDrm ? (byte) 1 : (byte) 0);
		dest.writeInt(this.source);
	}

	public DownloadInfo() {
	}

	/**
	 * Reads in writeToParcel's order. Changing either method alone shifts every later field.
	 */
	protected DownloadInfo(Parcel in) {
		this.chapterId = in.readInt();
		this.feeUnit = in.readInt();
		this.type = in.readInt();
		this.bookId = in.readInt();
		this.bookName = in.readString();
		this.fileSize = in.readInt();
		this.downloadUrl = in.readString();
		this.ebk3DownloadUrl = in.readString();
		this.version = in.readInt();
		this.chapterPreReadUrl = in.readString();
		this.bookDisplayName = in.readString();
		this.endChapterId = in.readInt();
		this.skipDrm = in.readByte() != 0;
		this.source = in.readInt();
	}

	public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
		@Override
		public DownloadInfo createFromParcel(Parcel source) {
			return new DownloadInfo(source);
		}

		@Override
		public DownloadInfo[] newArray(int size) {
			return new DownloadInfo[size];
		}
	};
}
