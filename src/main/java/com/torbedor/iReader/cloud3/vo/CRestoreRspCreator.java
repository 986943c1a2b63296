/*
 * Rebuilds CRestoreRsp objects from a parcel through the protected parcel constructor, and
 * allocates typed arrays, whose slots start as null, for the Parcelable machinery.
 */
package com.torbedor.iReader.cloud3.vo;

import android.os.Parcel;
import android.os.Parcelable;

final class CRestoreRspCreator implements Parcelable.Creator<CRestoreRsp> {
    @Override
    public CRestoreRsp createFromParcel(Parcel source) {
        return createRsp(source);
    }

    @Override
    public CRestoreRsp[] newArray(int size) {
        return createRspArray(size);
    }

    public CRestoreRsp createRsp(Parcel source) {
        return new CRestoreRsp(source);
    }

    public CRestoreRsp[] createRspArray(int size) {
        return new CRestoreRsp[size];
    }
}
