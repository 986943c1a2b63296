/*
 * Handles the redownload dialog for a book already on disk or present as a serialized copy. Event
 * 11 deletes the existing copy and starts a new download through startDownload. Any other event
 * shelves the existing copy if its id is not yet recorded, using the plain file when it exists and
 * otherwise epubPath with type 24, then reports the result.
 */
package app.recharge;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.bookshelf.model.LocalFile;

import org.json.JSONObject;

/**
 * 重复下载对话框监听器
 */
class RedownloadDialogListener implements IDefaultFooterListener {

        private static final String KEY_BOOK_ID = "bookId";
        private static final String KEY_FILE_PATH = "filePathName";

        final BookDownloadHandler handler;
        /**
         * epubPath is the serialized path computed by tryOpenExistingBook. bookData is the same
         * bundle and is read only for the add-to-shelf-only flag.
         */
        final String epubPath;
        final JSONObject bookData;

        RedownloadDialogListener(BookDownloadHandler handler, String epubPath, JSONObject bookData) {
            this.handler = handler;
            this.epubPath = epubPath;
            this.bookData = bookData;
        }


        @Override
        public void onEvent(int eventCode, Object jobj) {
            if (jobj == null || !(jobj instanceof JSONObject)) {
                return;
            }
            JSONObject obj = (JSONObject) jobj;
            boolean isSuccess = true;
            if (eventCode == 11) {
                handler.startDownload(obj, true);
            } else {
                try {
                    String filePathName = obj.getString(KEY_FILE_PATH);
                    int bookId = obj.getInt(KEY_BOOK_ID);
                    if (!DBAdapter.getInstance().queryBookIDIsExist(bookId)) {
                        BookItem book = new BookItem();
                        book.mName = FILE.getNameNoPostfix(filePathName);
                        book.mBookID = bookId;
                        if (FILE.isExist(filePathName)) {
                            book.mFile = filePathName;
                            book.mType = LocalFile.getTypeFromExtension(FILE.getExt(filePathName));
                        } else {
                            book.mFile = epubPath;
                            book.mType = 24;
                        }
                        book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
                        long id = DBAdapter.getInstance().insertBook(book);
                        // Unlike addBookToShelf, an insert id of zero is reported as failure here.
                        if (id <= 0) {
                            isSuccess = false;
                        }
                        BookDownloadHandler.sendDownloadResult(bookId, isSuccess);
                    } else if (bookData.optBoolean("jsonClientAddToBookshelfOnly", false)) {
                        BookDownloadHandler.sendDownloadResult(bookId, false);
                    }

                } catch (Exception e) {
                }
            }
        }
    }
