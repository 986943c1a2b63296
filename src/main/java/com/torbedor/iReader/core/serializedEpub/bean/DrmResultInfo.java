package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * Why a DRM token request for a chapter failed: the server's code and message, the book and
 * chapter, and the message type and account status the server sent with it.
 */
public class DrmResultInfo {
    public int code;
    public String msg;
    public int bookId;
    public int chapterId;
    public int msgType;
    public int mStatus;

    public DrmResultInfo(int code, String msg, int bookId, int chapterId, int msgType, int status) {
        this.code = code;
        this.msg = msg;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.msgType = msgType;
        this.mStatus = status;
    }

    public DrmResultInfo(int code, String msg, int bookId, int chapterId, int status) {
        this(code, msg, bookId, chapterId, 0, status);
    }
}
