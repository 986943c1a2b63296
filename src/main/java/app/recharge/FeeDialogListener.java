/*
 * Handles the chapter-pack dialog that confirmRedownload shows for a book without a fee URL. The
 * JSON bundle comes back as the event object. Event 11 reactivates the download manager, finishes
 * the current activity, deletes the old copy and creates a paid task; event 1 and every other code
 * do nothing.
 */
package app.recharge;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.download.DownloadManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 付费确认对话框监听器
 */
class FeeDialogListener implements IDefaultFooterListener {

        /**
         * These keys must match the bundle keys defined in BookDownloadHandler.
         */
        private static final String KEY_BOOK_ID = "bookId";
        private static final String KEY_BOOK_NAME = "bookName";
        private static final String KEY_FILE_PATH = "filePathName";
        private static final String KEY_FEE_URL = "feeURL";
        private static final String KEY_DOWNLOAD_URL = "downloadURL";
        private static final String KEY_SERIALIZED_EPUB_PATH = "serializedEpubBookPath";
        private static final String KEY_IS_SERIALIZED_EPUB = "isSerializedEpubBook";

        final BookDownloadHandler handler;

        FeeDialogListener(BookDownloadHandler handler) {
            this.handler = handler;
        }


        @Override
        public void onEvent(int eventCode, Object jobj) {
            if (jobj == null || !(jobj instanceof JSONObject)) {
                return;
            }
            JSONObject obj = (JSONObject) jobj;
            try {
                // All four fields are read before the event code is checked, so a bundle missing
                // any of them ends the call silently for every event.
                String filePathName = obj.getString(KEY_FILE_PATH);
                int bookId = obj.getInt(KEY_BOOK_ID);
                String feeUrl = obj.getString(KEY_FEE_URL);
                String downloadUrl = obj.getString(KEY_DOWNLOAD_URL);
                if (eventCode == 1) {
                    return;
                } else if (eventCode == 11) {
                    if (!isPlainFileName(obj.getString(KEY_BOOK_NAME))) {
                        return;
                    }
                    // Undoes the setActive(false) done when the order was processed.
                    DownloadManager.getInstance().setActive(true);
                    APP.getCurrActivity().finish();
                    boolean isSerializedBook = obj.optBoolean(KEY_IS_SERIALIZED_EPUB, false);
                    String serializedPath = obj.optString(KEY_SERIALIZED_EPUB_PATH, "");
                    BookDownloadHandler.deleteBookFiles(isSerializedBook, bookId, isSerializedBook ? serializedPath : filePathName);
                    // As in startDownload, the save path is rebuilt from the book directory and
                    // the name.
                    String bookNameSavePathName = PATH.getBookDir() + obj.getString(KEY_BOOK_NAME);
                    DownloadManager.getInstance().createPaidTask(bookId, bookNameSavePathName, 0, feeUrl, downloadUrl, null);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Same rule as BookDownloadHandler.isPlainFileName: only a bare file name other than "."
         * or ".." passes.
         */
        private static boolean isPlainFileName(String name) {
            return name != null && new File(name).getName().equals(name)
                    && !".".equals(name) && !"..".equals(name);
        }
    }
