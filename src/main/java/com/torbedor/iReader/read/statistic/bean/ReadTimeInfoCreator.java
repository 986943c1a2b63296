/*
 * Rebuilds ReadTimeInfo objects from a Parcel and makes typed arrays for them, as the Parcelable
 * contract needs.
 */
package com.torbedor.iReader.read.statistic.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ReadTimeInfoCreator implements Parcelable.Creator {
    @Override
    public ReadTimeInfo createFromParcel(Parcel source) {
        return new ReadTimeInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new ReadTimeInfo[size];
    }
}
