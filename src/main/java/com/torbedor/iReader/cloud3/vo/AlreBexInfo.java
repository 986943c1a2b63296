/*
 * Holds one shelf book's record and derives display and file values from it on demand: the name
 * from the file name, two pinyin forms of that name, and a storage path chosen by format. Each
 * derived value is cached in its field on first use and rebuilt only while it is null or empty, so
 * a setter can fix a value in advance. Equality and hash use bookId alone.
 */
package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.tools.FILE;

import java.io.Serializable;

public class AlreBexInfo extends AbstractBookInfo implements Serializable {

    public int bookId;

    public int version;

    public String author;
    private String bookName;

    private String pinyin;
    private String pinyinLocal;

    private String filePath;

    public String fileName;

    public int bookFormat;

    public long lastModified;
    public int status;

    public int group;
    public int count = 0;

    public int progress;
    public int flag;

    @Override
    public String getBookKey() {
        return String.valueOf(bookId);
    }

    @Override
    public String getAuthor() {
        // The derived name is fileName without its extension; a name set earlier through
        // setBookName takes precedence.
        if (bookName == null || "".equals(bookName)) {
            bookName = PATH.getBookNameNoQuotation(FILE.getNameNoPostfix(fileName));
        }
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    @Override
    public String getTitle() {
        if (pinyin == null || pinyin.equals("")) {
            // Pinyin is taken of whatever getAuthor returns, so it follows a name set through
            // setBookName.
            pinyin = core.getPinYinStr(getAuthor());
        }
        return pinyin;
    }

    public String getPinyinLocal() {
        // Any failure of the lookup is swallowed, so callers can get null back when nothing was
        // cached yet.
        try {
            if (pinyinLocal == null || pinyinLocal.equals("")) {
                pinyinLocal = SearchLocalBookUtil.getPinYin(getAuthor());
            }
        } catch (Exception e) {
        }
        return pinyinLocal;
    }

    public void setPinyinLocal(String str) {
        this.pinyinLocal = str;
    }

    @Override
    public String getSubtitle() {
        if (filePath == null || "".equals(filePath)) {
            // Format 1 books live in a per-book directory, and an .epub or .ebk3 name is switched
            // to .zyepub. For example, "a.epub" for book 7 becomes that book's directory plus
            // "a.zyepub". Other formats sit directly in the shared book directory.
            if(this.isEpubFormat()){
                filePath = PATH.getSerializedEpubBookDir(bookId) + fileName;
                if(filePath.endsWith(".epub")){
                	filePath = filePath.replace(".epub", ".zyepub");
                }
                if(filePath.endsWith(".ebk3")){
                	filePath = filePath.replace(".ebk3", ".zyepub");
                }
            }else{
                filePath = PATH.getBookDir() + fileName;
            }
        }
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AlreBexInfo that = (AlreBexInfo) o;

        if (bookId != that.bookId)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return bookId;
    }

    public boolean isEpubFormat() {
        return bookFormat == 1;
    }
}
