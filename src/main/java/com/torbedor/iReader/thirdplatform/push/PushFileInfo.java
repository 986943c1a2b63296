package com.torbedor.iReader.thirdplatform.push;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * 推送文件信息类
 */
public class PushFileInfo {

    public String coverUrl;
    public String fileMd5;
    public String bookName;
    public String fileName;        // 本地文件名
    public String sourceUrl;       // 下载地址，用于取扩展名
    public int fileId;

    public int status;
    public int progress;

    public int pushType;
    /** as a push names a book: its id, name, download url, and the chapter it was updated to */
    public int id;
    public String name;
    public String url;
    public String updateInfo;
    /** the book's catalogue: type, genre and order */
    public int type;
    public int genreId;
    public String genreName;
    public int orderId;

    /**
     * The extension comes from url, not sourceUrl. When url has none, a fixed ebk3 extension is
     * used. A null fileName puts the text "null" into the path.
     */
    public String getLocalFilePath() {
        String ext = FILE.getExt(url);
        if (TextUtils.isEmpty(ext)) {
            ext = ".ebk3";
        }
        return PATH.getBookDir() + fileName + "." + ext;
    }
}
