/*
 * Holds a download's status code, which starts at FileDownloadStatus.STATUS_STOP, together with
 * its sizes, a percentage and a path, as plain public fields.
 */
package com.torbedor.iReader.module.idriver.main.bean;

public class DownloadInfo {

    public int mStatus = FileDownloadStatus.STATUS_STOP;
    public int mTotalSize;
    public int mCurrSize;
    public int mDownloadSize;
    public double mPercentage;
    public String mPath;
}
