package com.torbedor.aac.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * A file that a download fills in pieces, in any order: it keeps which byte ranges are there
 * (saved beside the file, so a later play finds them), reads only from those, and tells the
 * downloader which range is still missing.
 */
public class AacBuffer {

    /** A byte range, both ends included; an end of Integer.MAX_VALUE runs to the end of the data. */
    public static class BufferInfo {
        public int mStart;
        public int mEnd;

        public BufferInfo(int start, int end) {
            mStart = start;
            mEnd = end;
        }

        @Override
        public String toString() {
            return "[" + mStart + "," + mEnd + "]";
        }
    }

    /** What the file holds: its ranges (sorted, not touching) and the full length, 0 while unknown. */
    public static class CacheInfo {
        public final List<BufferInfo> mBufferList = new ArrayList<>();
        public int mContentLength;
    }

    private final File mFile;
    private final File mInfoFile;
    private RandomAccessFile mRaf;
    private CacheInfo mCacheInfo = new CacheInfo();

    public AacBuffer(File file) {
        mFile = file;
        mInfoFile = new File(file.getAbsolutePath() + ".info");
        if (mFile.exists()) {
            loadInfo();
        } else {
            mInfoFile.delete();
        }
    }

    public synchronized CacheInfo getCacheInfo() {
        return mCacheInfo;
    }

    public synchronized int getContentLength() {
        return mCacheInfo.mContentLength;
    }

    public synchronized void setContentLength(int length) {
        mCacheInfo.mContentLength = length;
    }

    public synchronized boolean isDownloadAll() {
        List<BufferInfo> list = mCacheInfo.mBufferList;
        return mCacheInfo.mContentLength > 0 && list.size() == 1 && list.get(0).mStart == 0
                && list.get(0).mEnd >= mCacheInfo.mContentLength - 1;
    }

    /**
     * The first missing range at or after req's start, up to the next range already held (or to
     * the end of the data), or null when nothing is missing there.
     */
    public synchronized BufferInfo getDownloadBuffer(BufferInfo req) {
        int pos = req.mStart;
        int length = mCacheInfo.mContentLength;
        for (BufferInfo held : mCacheInfo.mBufferList) {
            if (held.mEnd < pos) {
                continue;
            }
            if (held.mStart <= pos) {
                pos = held.mEnd + 1;
                continue;
            }
            return new BufferInfo(pos, held.mStart - 1);
        }
        if (length > 0 && pos >= length) {
            return null;
        }
        return new BufferInfo(pos, Integer.MAX_VALUE);
    }

    public synchronized void write(int pos, byte[] data, int offset, int len) throws IOException {
        if (len <= 0) {
            return;
        }
        open().seek(pos);
        mRaf.write(data, offset, len);
        addRange(pos, pos + len - 1);
    }

    /** Reads what is held from start on, at most buffer.length bytes; -1 when start is not held. */
    public synchronized int read(int start, byte[] buffer) throws IOException {
        for (BufferInfo held : mCacheInfo.mBufferList) {
            if (held.mStart <= start && start <= held.mEnd) {
                int len = Math.min(buffer.length, held.mEnd - start + 1);
                RandomAccessFile raf = open();
                raf.seek(start);
                raf.readFully(buffer, 0, len);
                return len;
            }
        }
        return -1;
    }

    /** The file was deleted or moved away: nothing is held any more. */
    public synchronized void onFileDeleted() {
        closeFile();
        mCacheInfo = new CacheInfo();
        mInfoFile.delete();
    }

    public synchronized void release() {
        closeFile();
        if (mFile.exists()) {
            saveInfo();
        }
    }

    private RandomAccessFile open() throws IOException {
        if (mRaf == null) {
            File dir = mFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            mRaf = new RandomAccessFile(mFile, "rw");
        }
        return mRaf;
    }

    private void closeFile() {
        if (mRaf != null) {
            try {
                mRaf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mRaf = null;
        }
    }

    private void addRange(int start, int end) {
        List<BufferInfo> list = mCacheInfo.mBufferList;
        int i = 0;
        while (i < list.size() && list.get(i).mEnd < start - 1) {
            i++;
        }
        // Joins every held range that overlaps or touches [start, end].
        while (i < list.size() && list.get(i).mStart <= end + 1) {
            BufferInfo held = list.remove(i);
            start = Math.min(start, held.mStart);
            end = Math.max(end, held.mEnd);
        }
        list.add(i, new BufferInfo(start, end));
    }

    private void loadInfo() {
        if (!mInfoFile.exists()) {
            return;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(mInfoFile));
            CacheInfo info = new CacheInfo();
            info.mContentLength = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                info.mBufferList.add(new BufferInfo(in.readInt(), in.readInt()));
            }
            mCacheInfo = info;
        } catch (IOException e) {
            mCacheInfo = new CacheInfo();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void saveInfo() {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(mInfoFile));
            out.writeInt(mCacheInfo.mContentLength);
            out.writeInt(mCacheInfo.mBufferList.size());
            for (BufferInfo held : mCacheInfo.mBufferList) {
                out.writeInt(held.mStart);
                out.writeInt(held.mEnd);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
