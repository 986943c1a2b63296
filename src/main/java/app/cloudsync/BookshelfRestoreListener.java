/*
 * Handles the reply to a bookshelf restore download. The zipped payload is unpacked, decoded as
 * UTF-8, passed through Util.encrypt and parsed into BookInfo2 entries. BookshelfCloudSync merges
 * these with the folder id and book list given at construction and saves the result to the
 * database. The listener reads the shared cancelled and restoring flags of BookshelfCloudSync and
 * starts a new sync when refreshAfter is set.
 */
package app.cloudsync;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import app.bookshelf.model.BookInfo2;

import java.util.List;

final class BookshelfRestoreListener implements HttpEventListener {
    final List books;
    /**
     * Chooses between the bookshelf-only wording and the full-restore wording of the success and
     * failure toasts.
     */
    final boolean bookshelfOnly;
    final int folderId;
    final boolean refreshAfter;

    BookshelfRestoreListener(int folderId, List books, boolean bookshelfOnly, boolean refreshAfter) {
        this.folderId = folderId;
        this.books = books;
        this.bookshelfOnly = bookshelfOnly;
        this.refreshAfter = refreshAfter;
    }

    @Override
    public void onHttpEvent(HttpRequest httpRequest, int event, Object data) {
        // Once the sync is cancelled, every event is dropped without a toast.
        if (!BookshelfCloudSync.cancelled) {
            if (event != 0) {
                // event 6: the zipped bookshelf data has arrived
                if (event == 6) {
                    try {
                        // A failure in unzipping, decoding, parsing, merging or saving jumps to
                        // the failure toast and skips the success steps.
                        byte[] unzipped = ZipUtil.unzip((byte[]) data);
                        List<BookInfo2> parsed = JSON.parseArray(Util.encrypt(new String(unzipped, "UTF-8")), BookInfo2.class);
                        BookshelfCloudSync.saveBookshelfToDb(BookshelfCloudSync.mergeBookshelf(parsed, this.folderId, this.books));
                        APP.hideProgressDialog();
                        APP.showToast(this.bookshelfOnly ? R.string.bookshelf_sync_restore_success_tip2 : R.string.bookshelf_sync_restore_success);
                        // The data-changed message is sent only while BookshelfCloudSync.restoring
                        // is set.
                        if (BookshelfCloudSync.restoring) {
                            APP.sendEmptyMessage(MSG.MSG_BOOKSHELF_CHECK_DATA_CHANGED);
                        }
                        if (this.refreshAfter) {
                            BookshelfCloudSync.startSync(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        APP.showToast(this.bookshelfOnly ? R.string.bookshelf_sync_restore_bookshelf_fail : R.string.bookshelf_sync_restore_fail);
                    }
                }
                // Events other than 0 and 6 are ignored; event 0 falls through to the failure
                // toast below.
                return;
            }
            APP.showToast(this.bookshelfOnly ? R.string.bookshelf_sync_restore_bookshelf_fail : R.string.bookshelf_sync_restore_fail);
        }
    }
}
