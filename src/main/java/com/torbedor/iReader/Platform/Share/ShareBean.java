/*
 * Carries every parameter of one share request and can travel through a Parcel. ShareHelper fills
 * the public fields directly. hasLocalImage and loadBitmap both read mImgUrl, which may hold a
 * link or a local path.
 */
package com.torbedor.iReader.Platform.Share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

/**
 * 接收分享请求所需要的数据，所有的分享参数均由其统一接收
 */

public class ShareBean implements Parcelable {

    /**
     * Values kept in mMode. ShareHelper.onShareWxResult forwards results only for these two.
     */
    public static final int MODE_WX = 1; //分享给微信好友
    public static final int MODE_WXF = 2; //分享到朋友圈

    public int mMode;
    public String mTitle;
    public String mContent;
    public String mImgUrl;      //可为链接或本地路径
    public String mLinkUrl;

    @VersionCode(10200)
    public String mMiniProgramUrl;   //小程序路径

    public ShareBean() {
    }

    /**
     * 分享数据是否包含本地图片
     *
     * @return true 若imgUrl不为空 且为本地文件
     */
    public boolean hasLocalImage() {
        // True only for a non-empty path that FILE.isExist reports as existing.
        return !StringUtil.isEmpty(mImgUrl) && FILE.isExist(mImgUrl);
    }

    public Bitmap loadBitmap() {
        try {
            // An empty path returns null without a request. Any exception from VolleyLoader also
            // returns null, and 0, 0 are passed through as the size arguments.
            return StringUtil.isEmpty(mImgUrl) ? null : VolleyLoader.getInstance().get(mImgUrl, 0, 0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly. A new field
        // must be added at the same position in both.
        dest.writeInt(this.mMode);
        dest.writeString(this.mTitle);
        dest.writeString(this.mContent);
        dest.writeString(this.mImgUrl);
        dest.writeString(this.mLinkUrl);
        dest.writeString(this.mMiniProgramUrl);
    }

    protected ShareBean(Parcel in) {
        this.mMode = in.readInt();
        this.mTitle = in.readString();
        this.mContent = in.readString();
        this.mImgUrl = in.readString();
        this.mLinkUrl = in.readString();
        this.mMiniProgramUrl = in.readString();
    }

    /**
     * Creator that Android uses to rebuild beans and arrays from a Parcel.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }
}
