/*
 * Rebuilds ReadCountInfo objects from a Parcel and makes typed arrays for them, as the Parcelable
 * contract needs.
 */
package com.torbedor.iReader.read.statistic.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ReadCountInfoCreator implements Parcelable.Creator{
    @Override
    public ReadCountInfo createFromParcel(Parcel source) {
        return new ReadCountInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new ReadCountInfo[size];
    }
}
