/*
 * Parcelable.Creator that rebuilds EventInfo objects from a Parcel through EventInfo's Parcel
 * constructor. It also allocates typed EventInfo arrays, which are used when a list or array is
 * read back.
 */
package com.torbedor.iReader.Platform.Collection;

import android.os.Parcel;
import android.os.Parcelable;

final class EventInfoCreator implements Parcelable.Creator {
    EventInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createEventInfo(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newEventInfoArray(size);
    }

    public EventInfo createEventInfo(Parcel source) {
        return new EventInfo(source);
    }

    public EventInfo[] newEventInfoArray(int size) {
        return new EventInfo[size];
    }
}
