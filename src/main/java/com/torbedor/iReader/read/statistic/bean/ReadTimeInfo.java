/*
 * Holds one reading-time record (id, user, type, book, a formatted date string and a data string)
 * and writes it to and reads it from an Android Parcel, with ReadTimeInfoCreator as its CREATOR.
 */
package com.torbedor.iReader.read.statistic.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadTimeInfo implements Parcelable{

    /**
     * Starts at -1 until a real id is assigned.
     */
    public long mId = -1;
    public String mUserName;
    public int mType;
    public int mBookId;
    public String mFormatDate;
    public String mData;

    public ReadTimeInfo() {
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
        parcel.writeString(this.mFormatDate);
        parcel.writeString(this.mData);
    }

    /**
     * Reads by position in the same order writeToParcel uses (long, string, two ints, two
     * strings); both methods must change together.
     */
    protected ReadTimeInfo(Parcel parcel) {
        this.mId = parcel.readLong();
        this.mUserName =  parcel.readString();
        this.mType = parcel.readInt();
        this.mBookId = parcel.readInt();
        this.mFormatDate = parcel.readString();
        this.mData = parcel.readString();
    }

    public static final Parcelable.Creator<ReadTimeInfo> CREATOR = new ReadTimeInfoCreator();

}
