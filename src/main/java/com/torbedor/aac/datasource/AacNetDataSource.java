package com.torbedor.aac.datasource;

import android.content.Context;
import android.media.MediaDataSource;
import android.os.Looper;

import com.torbedor.aac.net.AacDownloader;
import com.torbedor.aac.player.AacError;

import java.io.IOException;

/**
 * Hands a streamed url to the media player as it downloads: reads come from the downloader's
 * cache file, and a read of bytes not there yet asks for them and waits.
 */
public class AacNetDataSource extends MediaDataSource {

    /** Told how the download goes: bytes from start (length so far), up to end, of the total. */
    public interface OnStateChangeListener {
        void onDownloadData(AacNetDataSource source, int start, int length, int end, int contentLength);
    }

    private static final long WAIT_STEP_MS = 20;
    /** How long a read waits for its bytes before the source gives up. */
    private static final long READ_TIMEOUT_MS = 30 * 1000;
    /** A read this far past the running download waits for it instead of starting another. */
    private static final int AHEAD_BYTES = 512 * 1024;
    private static final long STALL_MS = 2000;

    private final AacDownloader mDownloader;
    private final byte[] mChunk = new byte[32 * 1024];
    private volatile boolean mClosed;
    private volatile int mContentLength;
    private volatile OnStateChangeListener mListener;
    /** Start and end reached of the download that last reported, -1 before any. */
    private volatile int mRunStart = -1;
    private volatile int mRunEnd = -1;

    public AacNetDataSource(Context context, String url, byte[] key) {
        mDownloader = new AacDownloader(url, key);
        mDownloader.setContext(context);
        // The downloader tells the total length with every piece; the source keeps it and passes
        // the news on.
        mDownloader.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onDownloadData(AacNetDataSource source, int start, int length, int end, int contentLength) {
                mContentLength = contentLength;
                mRunStart = start;
                mRunEnd = end;
                OnStateChangeListener listener = mListener;
                if (listener != null) {
                    listener.onDownloadData(AacNetDataSource.this, start, length, end, contentLength);
                }
            }
        });
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
        if (listener != null && mContentLength > 0) {
            listener.onDownloadData(this, 0, 0, 0, mContentLength);
        }
    }

    public void startDownload(int pos) {
        mDownloader.startDownload(pos);
    }

    public AacError getError() {
        return mDownloader.getError();
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (size <= 0) {
            return 0;
        }
        long waited = 0;
        long requestedAt = -1;
        while (!mClosed) {
            long length = getLength();
            if (length > 0 && position >= length) {
                return -1;
            }
            int got;
            synchronized (mChunk) {
                got = mDownloader.read((int) position, mChunk);
                if (got > 0) {
                    got = Math.min(got, size);
                    System.arraycopy(mChunk, 0, buffer, offset, got);
                    return got;
                }
            }
            AacError error = mDownloader.getError();
            if (error != null) {
                throw new IOException(error.toString());
            }
            // A stalled download (nothing for 2 s) is asked again from here.
            if ((requestedAt < 0 && (mRunStart < 0 || position < mRunStart || position > (long) mRunEnd + AHEAD_BYTES))
                    || waited - Math.max(requestedAt, 0) >= STALL_MS) {
                mDownloader.startDownload((int) position);
                requestedAt = waited;
            }
            if (waited >= READ_TIMEOUT_MS) {
                throw new IOException("timed out reading at " + position);
            }
            try {
                Thread.sleep(WAIT_STEP_MS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            waited += WAIT_STEP_MS;
        }
        return -1;
    }

    /**
     * The total length, waiting until the download has told it (never on the main thread, which
     * gets -1, "unknown", until then); -1 when it can't be had.
     */
    @Override
    public long getSize() throws IOException {
        if (getLength() <= 0) {
            mDownloader.startDownload(0);
        }
        boolean mayWait = Looper.myLooper() != Looper.getMainLooper();
        long waited = 0;
        while (mayWait && !mClosed && getLength() <= 0 && mDownloader.getError() == null && waited < READ_TIMEOUT_MS) {
            try {
                Thread.sleep(WAIT_STEP_MS);
            } catch (InterruptedException e) {
                break;
            }
            waited += WAIT_STEP_MS;
        }
        long length = getLength();
        return length > 0 ? length : -1;
    }

    private long getLength() {
        return mContentLength;
    }

    @Override
    public void close() {
        mClosed = true;
        mDownloader.release();
    }
}
