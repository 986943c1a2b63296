/*
 * Copies each row of a book cursor into a BookInfo2, reading columns through the index fields
 * inherited from BookShelfCursor, and returns only the books that have a non-blank name.
 * BookSearchManager calls buildResults once per search and closes the cursor right afterwards, so
 * every row must be read here.
 */
package com.torbedor.iReader.bookshelf.search;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookShelfCursor;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

import app.bookshelf.model.ProgressInfo;
import app.bookshelf.model.BookInfo2;

public class SearchResultBuilder extends BookShelfCursor {

    public SearchResultBuilder(Cursor c) {
        super(c);
    }

    public List<BookInfo2> buildResults(int status) {
        BookInfo2 book;
        List<BookInfo2> bookList = new ArrayList<BookInfo2>();
        // Rows are visited by absolute position from 0 to getRowCount() - 1, so the cursor's
        // position before the call does not matter.
        for (int i = 0; i < getRowCount(); i++) {//对bookList赋值
            book = new BookInfo2();
            try {
                cursor.moveToPosition(i);
                book.timestamp = cursor.getInt(idIndex);
                book.bookName = cursor.getString(nameIndex);
                book.bookType = cursor.getInt(typeIndex);
                // Type 13 rows are skipped before any further field is read, so they never reach
                // the list or the progress lookup.
                if (book.bookType == 13) {
                    continue;
                }
                book.hidden = (cursor.getInt(pathIndex) == 0);
                book.path = cursor.getString(coverPathIndex);
                // Fields come from the inherited index columns as written, for example uuid from
                // the column at authorIndex; the two pinyin fields are set to "" when empty so
                // later code gets an empty string rather than null.
                book.uuid = cursor.getString(authorIndex);
                book.pinyinName = cursor.getString(pinyinIndex);
                if (TextUtils.isEmpty(book.pinyinName)) {
                    book.pinyinName = "";
                }
                book.pinyinSearchKey = cursor.getString(ext3Index);
                if (TextUtils.isEmpty(book.pinyinSearchKey)) {
                    book.pinyinSearchKey = "";
                }
                book.bookId = cursor.getInt(bookIdIndex);//booklist的id
                book.isTop = false;
                if (cursor.getInt(coverUserDefIndex) > 0) {
                    book.isTop = true;
                }
                book.author = cursor.getString(readSummaryIndex);
                book.coverUrl = cursor.getString(readPercentIndex);
                book.coverPath = cursor.getString(readPositionIndex);
                book.localPath = cursor.getString(newChapterCountIndex);
                // When the cover column is empty but a bookId exists, a path is derived from the
                // type and id through PATH.getCoverPathName.
                if (TextUtils.isEmpty(book.path) && book.bookId > 0) {
                    book.path = PATH.getCoverPathName(book.bookType, book.bookId);
                }
                // The column is looked up by name on every row; an exception here or above is
                // swallowed, and the book keeps whatever fields were set before it.
                book.progressPercent = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
            } catch (Exception e) {
                // 读取失败时保留已读取的字段
            }
            // A zero bookId gets an empty ProgressInfo, so progress is never left null.
            if (book.bookId != 0) {
                // Progress is looked up by uuid for any book with a non-zero bookId.
                book.progress = getBookProgress(book.uuid);
            } else {
                book.progress = new ProgressInfo();
            }
            // Rows with a blank name are dropped, including rows where reading failed before the
            // name was set; kept names have book-title marks and quotes removed.
            if (!StringUtil.isBlank(book.bookName)) {
                book.bookName = PATH.getBookNameNoQuotation(book.bookName);//去除书籍名称中的书名号和引号；
                bookList.add(book);
            }
        }
        return bookList;

    }
}
