package com.torbedor.iReader.read.statistic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;

/**
 * Rebuilds ReadCountInfo from a parcel for the CREATOR field that Android looks up by name.
 */
final class ReadCountInfoCreator implements Parcelable.Creator{

    ReadCountInfoCreator() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public ReadCountInfo createFromParcel(Parcel source) {
        return new ReadCountInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        // Array element type must be ReadCountInfo so callers can cast the result to
        // ReadCountInfo[].
        return new ReadCountInfo[size];
    }
}
