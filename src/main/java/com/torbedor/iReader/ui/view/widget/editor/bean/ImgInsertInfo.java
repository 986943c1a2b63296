/*
 * Holds an image inserted into editor content, with two URLs, pixel-size fields, a local path and
 * an id. It is written to a Parcel in declaration order, and isValid reports whether both URLs are
 * present.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.tools.StringUtil;

public class ImgInsertInfo implements Parcelable {
	public String	showImgurl;
	public String	saveImgurl;
	public int		width;
	public int		height;
	public String	mLocalPath;
	public String	mCircleId;

	public ImgInsertInfo() {
	}

	protected ImgInsertInfo(Parcel in) {
		showImgurl = in.readString();
		saveImgurl = in.readString();
		width = in.readInt();
		height = in.readInt();
		mLocalPath = in.readString();
		mCircleId = in.readString();
	}

	public static final Creator<ImgInsertInfo> CREATOR = new ImgInsertInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(showImgurl);
		dest.writeString(saveImgurl);
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(mLocalPath);
		dest.writeString(mCircleId);
	}

	/**
	 * Returns true only when showImgurl and saveImgurl are both non-empty by StringUtil.isEmpty;
	 * width, height and the local path are not checked.
	 */
	public boolean isValid() {
		if (!StringUtil.isEmpty(showImgurl) && !StringUtil.isEmpty(saveImgurl)) {
			return true;
		}
		return false;
	}

}
