/*
 * Builds User objects for the Android Parcelable mechanism: createFromParcel hands the parcel to
 * User's parcel constructor, and newArray allocates an empty User array of the requested size.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return createUser(p);
    }

    @Override
    public Object[] newArray(int size) {
        return createUserArray(size);
    }

    public User createUser(Parcel p) {
        User pkg = new User(p);
        return (pkg);
    }

    public User[] createUserArray(int size) {
        return (new User[size]);
    }
}
