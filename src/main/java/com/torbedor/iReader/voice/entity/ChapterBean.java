/*
 * Describes one audio chapter as a downloadable item and as a playback state. Some fields are
 * filled from JSON by fastjson, and book, path and progress fields are set locally. Download state
 * lives in mStatus: FINISH means downloaded, and null means it must be fetched again. Identity is
 * the pair of book id and chapter id, and the equals overload and every checkEquals overload
 * compare exactly that pair. bean2Bundle copies the playback fields into a Bundle so they can be
 * passed between components.
 */
package com.torbedor.iReader.voice.entity;

import android.os.Bundle;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;

public class ChapterBean extends DownloadData<ChapterBean> implements Serializable {

    @JSONField(name = "id")
    public int mChapterId;
    @JSONField(name = "name")
    public String mChapterName;
    @JSONField(name = "updateTime")
    public long mUpdateTime;
    @JSONField(name = "duration")
    public int mDuration;
    @JSONField(name = "size")
    public String mSize;
    @JSONField(name = "assetStatus")
    public int mAssetStatus;

    @JSONField(name = "highQuality")
    public int mQuality;

    public String mBookName;
    public int mBookId;
    public int mType;
    public int mPosition;

    public String mMediaUrl;
    public String mToken;
    public String mFilePath;
    /**
     * 缓冲进度
     */
    public int mBufferingProgress;
    public int mProgress;

    public DownloadStatus mStatus;
    public int page;
    public int isEnd;
    public int mPage;
    @JSONField(serialize = false)
    public int seekBy;
    @JSONField(serialize = false)
    public float percent;
    /**
     * Starts false, so a chapter is not downloadable until something sets it.
     */
    public boolean canDownload = false;
    public boolean needPlayFeeGuide;
    @JSONField(serialize = false)
    public boolean playFree;
    @JSONField(serialize = false)
    public boolean checkNet = true;
    @JSONField(serialize = false)
    public int mNextId;

    @JSONField(serialize = false)
    public boolean isPreview;
    // 预览音频url
    @JSONField(serialize = false)
    public String preAudioUrl;
    // 预览音频时长
    @JSONField(serialize = false)
    public int preAudioDuration;

    public boolean isDownloaded() {
        // A null status and any status other than FINISH both read as not downloaded; the null
        // check comes first, so the equals call cannot throw.
        return (mStatus != null && mStatus.equals(DownloadStatus.FINISH));
    }

    @Override
    public void setDownloaded() {
        mStatus = DownloadStatus.FINISH;
    }

    @Override
    public void setNeedsDownload() {
        // Clearing to null is the state that isDownloaded reports as not downloaded.
        mStatus = null;
    }

    @Override
    public String getFileSize() {
        return mSize;
    }

    /**
     * This is an overload taking ChapterBean, so it is chosen only when the argument's static type
     * is ChapterBean; equals(Object) keeps Object's reference comparison.
     */
    public boolean equals(ChapterBean o) {
        if (o != null && o.mBookId == mBookId && o.mChapterId == mChapterId)
            return true;
        return false;
    }

    @JSONField(serialize = false)
    public String getReadPosition() {
        // Joins chapter id, position and duration with underscores, e.g. chapter 12 at position
        // 3000 of 60000 gives "12_3000_60000".
        return mChapterId + "_" + mPosition + "_" + mDuration;
    }

    public Bundle bean2Bundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("mBookId", mBookId);
        bundle.putString("mBookName", "");
        bundle.putInt("mChapterId", mChapterId);
        bundle.putString("mChapterName", mChapterName);
        bundle.putInt("mType", mType);
        bundle.putInt("mPosition", mPosition);
        bundle.putInt("mDuration", mDuration);
        bundle.putString("mMediaUrl", mMediaUrl);
        bundle.putString("mToken", mToken);
        bundle.putString("mFilePath", mFilePath);
        bundle.putInt("mBufferingProgress", mBufferingProgress);
        bundle.putInt("isEnd", isEnd);
        return bundle;
    }

    @Override
    public int getChapterId() {
        return mChapterId;
    }

    @Override
    public String getChapterName() {
        return mChapterName;
    }

    @Override
    public boolean checkEquals(ChapterBean o) {
        if (o != null && mBookId == o.mBookId && mChapterId == o.mChapterId)
            return true;
        return false;
    }

    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        // The string book id must be non-empty and must equal mBookId's decimal form exactly, so
        // "0012" or " 12" does not match book 12.
        if (!StringUtil.isEmpty(bookId) && bookId.equals(String.valueOf(mBookId)) && chapterId == mChapterId)
            return true;
        return false;
    }

    @Override
    public boolean checkEquals(int bookId, int chapterId) {
        if (mBookId == bookId && mChapterId == chapterId) {
            return true;
        }
        return false;
    }

    @Override
    public String getBookId() {
        return String.valueOf(mBookId);
    }

    @Override
    public String getBookName() {
        return mBookName;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public boolean isAsset() {
        // Statuses 0 and 1 both count as an asset; any other value, such as 2, does not.
        return mAssetStatus == 1 || mAssetStatus == 0;
    }

    @Override
    public void setAsset(boolean isAsset) {
        // Status 0 is never changed, so such a chapter stays an asset whatever is passed.
        if (mAssetStatus == 0) {
            return;
        }
        // Otherwise true maps to 1 and false to 2, e.g. setAsset(false) on status 1 makes isAsset
        // return false.
        mAssetStatus = isAsset ? 1 : 2;
    }

}
