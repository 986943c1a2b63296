/*
 * Holds a book reference inserted into editor content so it can travel through an Android Parcel.
 * The Parcel constructor and writeToParcel must list the fields in the same sequence, and CREATOR
 * delegates to the Parcel constructor.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.reject.VersionCode;

public class BookInsertInfo implements Parcelable {
	public int		bookId;
	public String	bookName;
	public String	author;
	public String	pic;

	@VersionCode(11200)
	public String	url;
	@VersionCode(11200)
	public int		bookType;

	public BookInsertInfo() {
	}

	/**
	 * Fields are read in exactly the order writeToParcel writes them.
	 */
	protected BookInsertInfo(Parcel in) {
		bookId = in.readInt();
		bookName = in.readString();
		author = in.readString();
		pic = in.readString();

		// bookType comes before url here, unlike the field declarations, because writeToParcel
		// writes them in that order.
		bookType = in.readInt();
		url = in.readString();
	}

	public static final Creator<BookInsertInfo> CREATOR = new BookInsertInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(bookId);
		parcel.writeString(bookName);
		parcel.writeString(author);
		parcel.writeString(pic);

		parcel.writeInt(bookType);
		parcel.writeString(url);
	}
}
