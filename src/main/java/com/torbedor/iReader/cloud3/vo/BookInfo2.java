/*
 * Plain holder for one book's sync record. getFilePath builds the local path as the book directory
 * plus fileName, a dot and fileExt, so fileName "a" with fileExt "epub" ends in "a.epub".
 */
package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.app.PATH;

public class BookInfo2 {
    public String bookUnique;
    public String fileName;
    public int bookIndex;
    public String readPosition;
    public String deviceName;
    public long lastUpdateDate;
    public String fileExt;
    public int noteCount;
    public int pageCount;
    public int lineCount;
    public boolean isDeleted;
    public int bookType;
    public int markCount;
    public boolean isOpen;

    public String getFilePath() {
        return PATH.getBookDir() + fileName + "." + fileExt;
    }
}
