package com.torbedor.iReader.uploadicon;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an Album back in the order Album.writeToParcel writes it.
 */
class AlbumCreator implements Parcelable.Creator<Album> {

	@Override
	public Album createFromParcel(Parcel parcel) {
		Album album = new Album();
		album.mId = parcel.readString();
		album.mAlbumName = parcel.readString();
		album.mNamePic = parcel.readString();
		album.mCoverUrl = parcel.readString();
		album.mNum = parcel.readInt();
		album.mImageType = parcel.readInt();
		album.hasThum = Boolean.TRUE.equals(parcel.readValue(Boolean.class.getClassLoader()));
		album.uri = (Uri) parcel.readValue(Uri.class.getClassLoader());
		album.uri_Thum = (Uri) parcel.readValue(Uri.class.getClassLoader());
		return album;
	}

	@Override
	public Album[] newArray(int size) {
		return new Album[size];
	}
}
