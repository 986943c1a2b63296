/*
 * A Parcelable record that stands for either an album folder or a single photo, depending on
 * mImageType. It carries MediaStore ids, paths, names, pixel size and EXIF rotation. Equality and
 * hashing use mAlbumId alone. Grid cell sizes are derived from the screen width.
 */
package com.torbedor.iReader.uploadicon;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.app.DeviceInfor;

public class Album implements Parcelable {
	/**
	 * Used as the Intent extra name when an Album or a Uri is passed to the edit activity.
	 */
	public static final String Object = "Album";
	/** 显示图片夹 */
	public static final int SHOW_ALUME_STYLE = 0;
	/** 显示图片 */
	public static final int SHOW_PHOTO_STYLE = 1;

	public String mId;// 图片对应Media表中的Id
	public int mAlbumId;// 图片对应Media表中的bucket_Id
	public String mAlbumName;// 图片夹名字
	public String mCoverUrl;// 图片路径
	public String mNamePic;// 图片夹包含图片名字
	public String mMimeType;// 后缀名
	public int mImageType;// 0为图片夹，1为图片
	public int mNum = 1;// 此图片夹包含图片数量
	public int mOrientation = 0;// 角度
	public boolean hasThum;
	public int mPosition = 0;// 第几个选中
	private int mWidth;
	private int mHeight;
	public int mPhotoWidth;// 添加图片的宽
	public int mPhotoHeight;// 图片的高
	Uri uri;
	Uri uri_Thum;

	public Album() {
	}

	/**
	 * @param mId
	 *            Media表中的Id
	 * @param mAlbumId
	 *            Media表中的bucket_Id
	 * @param mAlbumName
	 *            文件夹名
	 * @param mCoverUrl
	 *            封面图片Url
	 * @param mImageType
	 *            当前图片Type
	 */
	public Album(String mId, int mAlbumId, String mAlbumName, String mCoverUrl,
			int mImageType) {
		super();
		this.mId = mId;
		this.mAlbumId = mAlbumId;
		this.mAlbumName = mAlbumName;
		this.mCoverUrl = mCoverUrl;
		this.mImageType = mImageType;
	}

	/**
	 * The path-only constructor used for camera and retaken files; mId and mAlbumId stay at their
	 * defaults.
	 */
	public Album(String mCoverUrl, String mMimeType, String mNamePic) {
		super();
		this.mCoverUrl = mCoverUrl;
		this.mMimeType = mMimeType;
		this.mNamePic = mNamePic;
	}

	/**
	 * 
	 * @param mId
	 *            Media表中的Id
	 * @param mCoverUrl
	 *            封面图片Url
	 * @param mAlbumName
	 *            文件夹名
	 * @param mNamePic
	 *            文件夹中图片名
	 * @param mImageType
	 *            当前图片Type
	 */
	public Album(String mId, String mCoverUrl, String mAlbumName,
			String mNamePic, int mImageType) {
		super();
		this.mId = mId;
		this.mCoverUrl = mCoverUrl;
		this.mAlbumName = mAlbumName;
		this.mNamePic = mNamePic;
		this.mImageType = mImageType;

	}

	public Album(String mId, String mCoverUrl, String mAlbumName,
			String mNamePic, int mImageType, int mPhotoWidth, int mPhotoHeight,
			String mMimeType) {
		super();
		this.mId = mId;
		this.mCoverUrl = mCoverUrl;
		this.mAlbumName = mAlbumName;
		this.mNamePic = mNamePic;
		this.mImageType = mImageType;
		this.mPhotoWidth = mPhotoWidth;
		this.mPhotoHeight = mPhotoHeight;
		this.mMimeType = mMimeType;

	}

	/**
	 * Re-parses mCoverUrl on every call and overwrites the cached uri field.
	 */
	public Uri getUri() {
		uri = Uri.parse(mCoverUrl);

		return uri;
	}

	public Uri getUriThum() {
		return uri_Thum;
	}

	public void setUriThum(Uri uri_Thum) {
		this.uri_Thum = uri_Thum;
	}

	/**
	 * 是否为图片（否则为图片夹）
	 */
	public boolean isPhoto() {
		return mImageType == SHOW_PHOTO_STYLE;
	}

	public int getmWidth() {
		if (mImageType == SHOW_ALUME_STYLE) {
			// For example, on a 1080-pixel-wide screen a folder cell is 360 wide and a photo cell
			// is 6480/26 = 249.
			return DeviceInfor.DisplayWidth() / 3;
		} else {
			return DeviceInfor.DisplayWidth() * 6 / 26;
		}
	}

	public int getmHeight() {
		if (mImageType == SHOW_ALUME_STYLE) {
			// Folder cells are 4:3, so 360 gives 270; photo cells are square.
			return getmWidth() * 3 / 4;
		} else {
			return getmWidth();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// A Parcel is read sequentially, so CREATOR must read these values back in exactly this
		// order. The boolean and the two Uris go through writeValue.
		parcel.writeString(this.mId);
		parcel.writeString(this.mAlbumName);
		parcel.writeString(this.mNamePic);
		parcel.writeString(this.mCoverUrl);
		parcel.writeInt(this.mNum);
		parcel.writeInt(this.mImageType);
		parcel.writeValue(this.hasThum);
		parcel.writeValue(this.uri);
		parcel.writeValue(this.uri_Thum);

	}

	public static final Parcelable.Creator<Album> CREATOR = new AlbumCreator();

	@Override
	public int hashCode() {
		// Returns the bucket id, in line with equals, so every Album from the same bucket hashes
		// and compares as equal.
		return mAlbumId;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Album))
			return false;
		return mAlbumId == ((Album) o).mAlbumId;
	}
}
