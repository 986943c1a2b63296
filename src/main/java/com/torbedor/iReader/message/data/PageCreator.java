package com.torbedor.iReader.message.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Page objects from a Parcel; Page exposes it as CREATOR, which Android looks up when
 * unparceling.
 */
final class PageCreator implements Parcelable.Creator<Page> {
    /**
     * Create a new instance of the Parcelable class, instantiating it
     * from the given Parcel whose data had previously been written by
     * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
     *
     * @param source The Parcel to read the object's data from.
     * @return Returns a new instance of the Parcelable class.
     */
    @Override
    public Page createFromParcel(Parcel source) {
        // Delegates to the Page(Parcel) constructor, which expects the four ints in writeToParcel
        // order.
        return newPage(source);
    }

    /**
     * Create a new array of the Parcelable class.
     *
     * @param size Size of the array.
     * @return Returns an array of the Parcelable class, with every entry
     * initialized to null.
     */
    @Override
    public Page[] newArray(int size) {
        // The returned array holds only nulls; callers fill it entry by entry.
        return newPageArray(size);
    }

    public Page newPage(Parcel source) {
        return new Page(source);
    }

    public Page[] newPageArray(int size) {
        return new Page[size];
    }

}
