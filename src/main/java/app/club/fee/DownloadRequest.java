/*
 * Holds the fields of one download or play request and copies them to and from an Android Bundle.
 * toBundle writes the id, flag and status fields under "m"-prefixed keys, plus the first chapter
 * id taken from getChapterId. fromBundle reads back the book id, chapter ids, URL, token, error
 * and the download and buy flags.
 */
package app.club.fee;

import android.os.Bundle;

import java.util.ArrayList;

public class DownloadRequest {


    public int bookId;
    public ArrayList<Integer> chapterIds;
    public String mediaUrl;
    public String token;
    public String type;
    public Exception error;
    public boolean isDownload;
    public boolean isBuy;
    public boolean isCacheAsset;

    public String fromType;
    public int status;
    public int quality;
    public int retryCount;

    /**
     * A null request gives a null Bundle rather than an empty one.
     */
    public static Bundle toBundle(DownloadRequest request) {
        if (request == null) return null;

        Bundle bundle = new Bundle();
        bundle.putInt("mBookId", request.bookId);
        bundle.putIntegerArrayList("mChapterIds", request.chapterIds);
        // Stored as a derived value: -1 when there are no chapter ids.
        bundle.putInt("mChapterId", request.getChapterId());
        bundle.putString("mMediaUrl", request.mediaUrl);
        bundle.putString("mToken", request.token);
        bundle.putString("mType", request.type);
        bundle.putSerializable("mError", request.error);
        bundle.putBoolean("mIsDownload", request.isDownload);
        bundle.putBoolean("mIsBuy", request.isBuy);
        bundle.putBoolean("mIsCacheAsset", request.isCacheAsset);
        bundle.putInt("mStatus", request.status);
        return bundle;
    }

    public static DownloadRequest fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        DownloadRequest request = new DownloadRequest();
        request.bookId = bundle.getInt("mBookId");
        request.chapterIds = bundle.getIntegerArrayList("mChapterIds");
        request.mediaUrl = bundle.getString("mMediaUrl");
        request.token = bundle.getString("mToken");
        // The value is cast to Exception only when present, so a missing key leaves error null.
        if (bundle.getSerializable("mError") != null) {
            request.error = (Exception) bundle.getSerializable("mError");
        }
        request.isDownload = bundle.getBoolean("mIsDownload");
        request.isBuy = bundle.getBoolean("mIsBuy");
        return request;
    }

    /**
     * Returns the first chapter id, or -1 for a null or empty list; for example [12, 13] gives 12.
     */
    public int getChapterId() {
        return chapterIds != null && chapterIds.size() > 0 ? chapterIds.get(0) : -1;
    }
}
