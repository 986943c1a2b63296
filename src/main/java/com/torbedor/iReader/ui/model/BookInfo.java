/*
 * Book id, title, author and picture URL that can be passed through an Android Parcel.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookInfo implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields in this same order, so the two must change
        // together.
        dest.writeInt(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.author);
        dest.writeString(this.picUrl);
    }

    public int bookId;
    public String bookName;
    public String author;
    public String picUrl;

    public BookInfo() {
    }

    protected BookInfo(Parcel in) {
        this.bookId = in.readInt();
        this.bookName = in.readString();
        this.author = in.readString();
        this.picUrl = in.readString();
    }

    public static final Parcelable.Creator<BookInfo> CREATOR = new BookInfoCreator();
}
