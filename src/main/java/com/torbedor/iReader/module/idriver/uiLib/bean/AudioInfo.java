/*
 * Holds one audio item (a URL, display texts, total time as text, notification texts and links,
 * plus an extra Bundle) and carries it across a Parcel. writeToParcel and the Parcel constructor
 * must handle the same ten values in the same order, because Parcel reads are positional.
 */
package com.torbedor.iReader.module.idriver.uiLib.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class AudioInfo implements Parcelable {

    public String mUrl;
    public String mTitle;
    public String mContent;
    public String mSubContent;
    public String mTotalTime;

    public String mNotificationTitle;
    public String mNotificationMsg;
    public String mNotificationCoverUrl;
    public String mNotificationJumpUrl;

    public Bundle mExt;


    public AudioInfo() {
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the protected constructor,
     * and newArray only allocates an array of nulls.
     */
    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        {
        }

        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mSubContent);
        dest.writeString(mTotalTime);

        dest.writeString(mNotificationTitle);
        dest.writeString(mNotificationMsg);
        dest.writeString(mNotificationCoverUrl);
        dest.writeString(mNotificationJumpUrl);

        // The Bundle goes last. A null mExt is written so that readBundle gives null back, and
        // null strings also come back as null.
        dest.writeBundle(mExt);
    }

    protected AudioInfo(Parcel in) {
        mUrl = in.readString();
        mTitle = in.readString();
        mContent = in.readString();
        mSubContent = in.readString();
        mTotalTime = in.readString();

        mNotificationTitle = in.readString();
        mNotificationMsg = in.readString();
        mNotificationCoverUrl = in.readString();
        mNotificationJumpUrl = in.readString();

        mExt = in.readBundle();
    }
}
