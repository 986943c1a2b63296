/*
 * Wraps a bookshelf database Cursor, caching its column positions and row count when it is built,
 * and adds paged item counting and a download progress lookup for a book URL. Only the
 * one-argument constructor reads the column indexes. setCursor swaps the cursor and refreshes the
 * row count only, so a replacement cursor must keep the same column layout.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.database.Cursor;

import download2.DownloadInfo2;
import app.download.DownloadManager;
import app.bookshelf.model.ProgressInfo;

public class BookShelfCursor {
    protected Cursor cursor;
    protected int rowCount;
    protected int idIndex;
    protected int nameIndex;
    protected int typeIndex;
    protected int authorIndex;
    protected int coverPathIndex;
    protected int coverUserDefIndex;
    protected int pathIndex;
    protected int bookIdIndex;
    protected int newChapterCountIndex;
    protected int pinyinIndex;
    protected int ext3Index;
    protected int selectedIndex;
    protected int pageSize;
    protected int readSummaryIndex;
    protected int readPercentIndex;
    protected int readPositionIndex;

    public BookShelfCursor(Cursor cursor) {
        this.cursor = cursor;
        // A null cursor leaves every column index and rowCount at 0. Android's getColumnIndex
        // returns -1 for any column the query did not select.
        if (this.cursor != null) {
            nameIndex = this.cursor.getColumnIndex("name");
            idIndex = this.cursor.getColumnIndex("_id");
            coverPathIndex = this.cursor.getColumnIndex("coverpath");
            typeIndex = this.cursor.getColumnIndex("type");
            coverUserDefIndex = this.cursor.getColumnIndex("coverusedef");
            pathIndex = this.cursor.getColumnIndex("path");
            bookIdIndex = this.cursor.getColumnIndex("bookid");
            newChapterCountIndex = this.cursor.getColumnIndex("newchapcount");
            pinyinIndex = this.cursor.getColumnIndex("pinyin");
            ext3Index = this.cursor.getColumnIndex("ext_txt3");
            authorIndex = this.cursor.getColumnIndex("author");
            readSummaryIndex = this.cursor.getColumnIndex("readsummary");
            readPercentIndex = this.cursor.getColumnIndex("readpercent");
            readPositionIndex = this.cursor.getColumnIndex("readposition");
            rowCount = this.cursor.getCount();
        }
    }

    public BookShelfCursor(Context context, Cursor cursor) {
        // The context is not used; construction is the same as with the cursor alone.
        this(cursor);
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int size) {
        pageSize = size;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        rowCount = queryCount();
    }

    // 不足 selectedIndex * pageSize 时按该数量补齐
    public int getItemCount() {

        // Pads the count up to selectedIndex * pageSize. With selectedIndex 3 and pageSize 10, 25
        // rows gives 30 and 35 rows gives 35. Both fields start at 0, so nothing is padded until
        // they are set.
        int count = queryCount();
        if (count < selectedIndex * pageSize) {
            return (selectedIndex) * pageSize;
        } else {
            return queryCount();
        }
    }

    public int queryCount() {
        return (cursor == null) ? 0 : cursor.getCount();
    }

    public ProgressInfo getBookProgress(String url) {

        // url must be non-null because its hashCode is taken first. A URL with no download task
        // returns this ProgressInfo with only the hash set.
        ProgressInfo pi = new ProgressInfo(url.hashCode());
        DownloadInfo2 task = DownloadManager.getInstance().findTask(url);
        if (task == null) {
            return pi;
        }
        if (task.totalSize == 0) {
            pi.percent = 0;
        } else {
            // This is a fraction, not a percent: 512 of 2048 bytes gives 0.25. The zero check
            // stops float division from producing NaN or Infinity.
            pi.percent = task.currentSize / (float) task.totalSize;
        }
        pi.status = task.status;
        return pi;
    }

}
