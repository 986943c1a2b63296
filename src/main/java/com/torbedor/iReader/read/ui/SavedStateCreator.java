/*
 * Parcel creator callbacks for GalleryViewPager.SavedState. They restore an instance from a Parcel
 * with the given class loader, or allocate a typed array.
 */
package com.torbedor.iReader.read.ui;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {
    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        return createSavedState(in, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return newSavedStateArray(size);
    }

    /**
     * The loader is passed to SavedState so nested parcelables can be resolved.
     */
    public GalleryViewPager.SavedState createSavedState(Parcel in, ClassLoader loader) {
        return new GalleryViewPager.SavedState(in, loader);
    }

    public GalleryViewPager.SavedState[] newSavedStateArray(int size) {
        return new GalleryViewPager.SavedState[size];
    }
}
