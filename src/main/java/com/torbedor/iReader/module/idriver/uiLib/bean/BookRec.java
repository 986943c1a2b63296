/*
 * Holds one recommended book entry (id, name, picture URL, extra text, jump URL and an extra
 * Bundle) and moves it across a Parcel. The five strings and the Bundle are written and read in
 * one fixed order, so a new field has to sit at the same position in both writeToParcel and the
 * Parcel constructor.
 */
package com.torbedor.iReader.module.idriver.uiLib.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BookRec implements Parcelable {

    public String bookId;
    public String bookName;
    public String picUrl;
    public String moreDesc;
    public String jumpUrl;
    public Bundle extBundle;

    public static final Creator<BookRec> CREATOR = new Creator<BookRec>() {
        {
        }

        @Override
        public BookRec createFromParcel(Parcel in) {
            return new BookRec(in);
        }

        @Override
        public BookRec[] newArray(int size) {
            return new BookRec[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeString(picUrl);
        dest.writeString(moreDesc);
        dest.writeString(jumpUrl);

        dest.writeBundle(extBundle);
    }

    public BookRec() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, and a null extBundle comes back as null.
     */
    protected BookRec(Parcel in) {
        bookId = in.readString();
        bookName = in.readString();
        picUrl = in.readString();
        moreDesc = in.readString();
        jumpUrl = in.readString();

        extBundle = in.readBundle();
    }
}
