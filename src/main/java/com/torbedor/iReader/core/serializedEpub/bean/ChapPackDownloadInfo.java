package com.torbedor.iReader.core.serializedEpub.bean;

import java.util.List;

/**
 * The server's answer to a chapter pack request: a code (0 for success) and the chapters to
 * download, with whether this is the last batch.
 */
public class ChapPackDownloadInfo {
    public int code;
    public String msg;
    public DownloadInfos downloadInfos;

    public static class DownloadInfos {
        public int bookId;
        public boolean end;
        public List<ChapDownloadInfo> chapDownInfoList;
    }

    public static class ChapDownloadInfo {
        public int chapterId;
        public String url;
    }
}
