/*
 * Book details used when sharing a note: id, name, type and author, with the id kept as a String,
 * unlike the int id in BookInfo.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteShareInfo implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here (bookId, bookName, bookType, author) must match the reads in the
        // Parcel constructor.
        dest.writeString(this.bookId);
        dest.writeString(this.bookName);
        dest.writeInt(this.bookType);
        dest.writeString(this.author);
    }

    public String bookId;
    public String bookName;
    public int bookType;
    public String author;

    public NoteShareInfo() {
    }

    protected NoteShareInfo(Parcel in) {
        this.bookId = in.readString();
        this.bookName = in.readString();
        this.bookType = in.readInt();
        this.author = in.readString();
    }

    public static final Parcelable.Creator<NoteShareInfo> CREATOR = new NoteShareInfoCreator();
}
