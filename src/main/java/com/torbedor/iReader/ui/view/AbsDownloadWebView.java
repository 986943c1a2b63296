package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.tools.MD5;

/**
 * The app's web view: apk links clicked in it are downloaded by the app's file downloader (after
 * asking, off wifi), and it keeps the flags that pages set through the script bridge.
 */
public class AbsDownloadWebView extends WebView {
    private boolean mEnableDownloadBookJS;
    private boolean mRegistOnResume;
    private boolean mRegistOnResumeJustOne;

    public AbsDownloadWebView(Context context) {
        super(context);
        setDownloadListener(new ApkDownloadListener(this));
    }

    public AbsDownloadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDownloadListener(new ApkDownloadListener(this));
    }

    public AbsDownloadWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDownloadListener(new ApkDownloadListener(this));
    }

    /** Asks the apk's size first; the download starts in onContentLengthFetched. */
    public void downloadApk(String url) {
        new ContentLengthTask(this, url).start();
    }

    /** Hands the apk at url, of length bytes (0 when unknown), to the file downloader. */
    public void onContentLengthFetched(String url, int length) {
        String filePath = PATH.getCacheDir() + MD5.getMD5(url) + ".apk";
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        int query = fileName.indexOf('?');
        if (query > 0) {
            fileName = fileName.substring(0, query);
        }
        DownloadTask task = new DownloadTask(CONSTANT.FILE_DOWN_TYPE_APK, filePath, length, url, "", fileName,
                String.valueOf(length), "", "", "", 0, fileName, true, null);
        FileDownloadManager.getInstance().add(task);
        FileDownloadManager.getInstance().start(filePath);
    }

    /** The page wants to hear about book downloads. */
    public void registerDownloadBookJS(boolean enable) {
        mEnableDownloadBookJS = enable;
    }

    public boolean isEnableDownloadBookJS() {
        return mEnableDownloadBookJS;
    }

    /** The page wants to be reloaded each time its screen comes back. */
    public void setRegistOnResume(boolean regist) {
        mRegistOnResume = regist;
    }

    public boolean isRegistOnResume() {
        return mRegistOnResume;
    }

    /** The page wants to be reloaded the next time its screen comes back. */
    public void setRegistOnResumeJustOne(boolean regist) {
        mRegistOnResumeJustOne = regist;
    }

    public boolean isRegistOnResumeJustOne() {
        return mRegistOnResumeJustOne;
    }
}
