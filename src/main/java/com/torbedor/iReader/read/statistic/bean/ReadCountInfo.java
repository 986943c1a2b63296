/*
 * Holds one reading-count record (id, user, type, book, chapter, chapter word count and a data
 * string) and flattens it to an Android Parcel so it can pass between components; the CREATOR
 * rebuilds it through the protected Parcel constructor.
 */
package com.torbedor.iReader.read.statistic.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadCountInfo implements Parcelable{
    /**
     * Starts at -1 until a real id is assigned; the Parcel copy keeps whatever value it has.
     */
    public long mId = -1;
    public String mUserName;
    public int mType;
    public int mBookId;
    public int mChapId;
    public int mChapWordCount;
    public String mData;

    public ReadCountInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.mId);
        parcel.writeString(this.mUserName);
        parcel.writeInt(this.mType);
        parcel.writeInt(this.mBookId);
        parcel.writeInt(this.mChapId);
        parcel.writeInt(this.mChapWordCount);
        parcel.writeString(this.mData);
    }


    /**
     * Reads fields by position in the exact order writeToParcel writes them (long, string, four
     * ints, string), so a new field must go at the same place in both methods or every later value
     * shifts.
     */
    protected ReadCountInfo(Parcel parcel) {
        this.mId = parcel.readLong();
        this.mUserName =  parcel.readString();
        this.mType = parcel.readInt();
        this.mBookId = parcel.readInt();
        this.mChapId = parcel.readInt();
        this.mChapWordCount = parcel.readInt();
        this.mData = parcel.readString();
    }

    public static final Parcelable.Creator<ReadCountInfo> CREATOR = new ReadCountInfoCreator();

}
