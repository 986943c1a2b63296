/*
 * Deletes shelf books on a background thread: either the one book given to startDelete, or every
 * selected (isCloud) top-level entry of the list BookShelf currently shows, with selected groups
 * expanded into their children. The caller's Handler gets a start message, an item message after
 * each book whose files and row were removed, and an end message. For each book, deleteBook3 finds
 * the database row, stops matching voice playback, cancels downloads, deletes cache, cover,
 * content and DRM files, deletes the row and deselects the entry on BookShelf. Batch mode wraps
 * all row deletions in one DBAdapter transaction. It then passes the collected book ids to
 * ServerIdeaDao and ServerIdeaNumDao.
 */
package app.cloudsync;

import android.graphics.Bitmap;
import android.os.Handler;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.TmpBookPrefs;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.drm.DRMPathBuilder;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

import app.bookshelf.model.BookInfo2;
import app.epub.SerializedEpubHelper;
import download3.ReadOrderManager;
import idea.ServerIdeaDao;
import idea.ServerIdeaNumDao;
import reader.helper.BookFormatUtils;
import download2.DownloadInfo2;

import app.download.DownloadManager;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookDeleteThread extends Thread {

    private Handler handler;
    /**
     * Checked once per top-level entry in the batch loop, so a group whose children are already
     * being deleted is finished before the loop stops.
     */
    private boolean cancelled = false;
    /**
     * When non-null, run deletes only this book; when null it deletes the whole selection.
     */
    private BookInfo2 currentBook;
    /**
     * Passed as isTempShelf to BookShelf.getCurrentList and deselectItem; true makes them use the
     * open group's children, false the main or filtered shelf list.
     */
    private boolean fromSelection;

    public BookDeleteThread(Handler handler) {
        this.handler = handler;
    }

    /**
     * A Thread can be started only once, and a second start() throws IllegalThreadStateException,
     * so each delete needs a new instance. Pass null as book to delete every selected entry.
     */
    public void startDelete(BookInfo2 book, boolean isShelfSelectionMode) {
        currentBook = book;
        fromSelection = isShelfSelectionMode;
        cancelled = false;
        start();
    }

    @Override
    public void run() {
        super.run();
        // The start and end messages are sent on every path, including when nothing is selected or
        // the list is null.
        handler.sendEmptyMessage(MSG.MSG_BOOKSHELF_DELETEALL_BOOK_START);
        if (currentBook != null) {
            // Single-book mode passes no id buffer, so it runs without the batch transaction and
            // skips the ServerIdeaDao cleanup.
            deleteBook3(currentBook, null);
        } else {
            CopyOnWriteArrayList<BookInfo2> list = BookShelf.getInstance().getCurrentList(fromSelection);
            if (list != null && list.size() > 0) {
                StringBuffer sb = new StringBuffer();
                // Holding the DBAdapter monitor and one transaction commits all row deletions
                // together; endTransaction sits in finally so an exception still closes the
                // transaction.
                synchronized (DBAdapter.getInstance()) {
                    DBAdapter.getInstance().beginTransaction();
                    try {
                    int size = list.size();
                    for (int i = 0; i < size && !cancelled; i++) {
                        BookInfo2 book = list.get(i);
                        // Only entries whose isCloud flag is set are deleted; a selected group is
                        // handled through each of its children, not as one entry.
                        if (book.isCloud) {
                            if (book.isTypeTwo() && book.books != null) {
                                for (BookInfo2 childBook : book.books) {
                                    deleteBook3(childBook, sb);
                                }

                            } else {
                                deleteBook3(book, sb);
                            }
                        }
                    }
                    // Also reached when cancel stops the loop early, so the rows deleted up to
                    // that point are committed.
                    DBAdapter.getInstance().setTransactionSuccessful();
                    } finally {
                        DBAdapter.getInstance().endTransaction();
                    }
                    DBAdapter.getInstance().clearFolderNull();
                }
                if (sb.length() > 0) {
                    // Each id was appended with a trailing comma, so ids 12 and 34 give "12,34,".
                    // Removing the last comma passes "12,34" to both DAOs.
                    sb.deleteCharAt(sb.lastIndexOf(","));
                    ServerIdeaDao.getInstance().deleteByBookIds(sb.toString());
                    ServerIdeaNumDao.getInstance().deleteByBookIds(sb.toString());
                }
            }
        }
        handler.sendEmptyMessage(MSG.MSG_BOOKSHELF_DELETEALL_BOOK_OVER);
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Looks up the row through the entry's timestamp; with no row it only deselects the entry and
     * returns. When sb is non-null, the book id plus a comma is appended before any file work, so
     * the id is collected even when the method later returns early.
     */
    private void deleteBook3(BookInfo2 book, StringBuffer sb) {
        if (book == null) {
            return;
        }
        Long timestamp = book.timestamp;
        // Drops any still-queued item message, so repeated deletions leave at most one pending; a
        // fresh one is sent at the end.
        handler.removeMessages(MSG.MSG_BOOKSHELF_DELETE_BOOK_ITME);

        // book.timestamp must be non-null, because unboxing a null Long throws
        // NullPointerException.
        BookItem item = DBAdapter.getInstance().queryBook(timestamp.longValue());
        if (item == null) {
            BookShelf.getInstance().deselectItem(fromSelection, book);
            return;
        }

        if (sb != null) {
            sb.append(item.mBookID + ",");
        }
        String bookPath = item.mFile;
        if (item.mType == 26 || item.mType == 27) {
            // 如当前播放章节的书籍删除时,停止语音服务
            ChapterBean mCurrentChapter = VoicePlayerManager.getInstance().getCurrentChapter();
            // The stop task is posted to the handler only when the player's current chapter has
            // this book's id and type.
            if (mCurrentChapter != null && item.mBookID == mCurrentChapter.mBookId && mCurrentChapter.mType == item.mType) {
                handler.post(new VoiceStopTask(this));
            }
        } else if (item.mType == 24) {
            BaseBook.fixEpubBookId(item);
        }

        // The download task is cancelled before the Net_Book_Path check. Entries with that path
        // therefore lose their task and then return without deleting files, the row or the
        // selection, and without sending an item message.
        DownloadManager.getInstance().cancelTask(bookPath);
        if (bookPath.equals("Net_Book_Path")) {
            return;
        }

        FILE.deleteFileSafe(PATH.getBookCachePathName(bookPath) + ".cache");
        if (item.mDownStatus != 0) {//如果是未下载状态，不去掉用下载管理器
            DownloadManager.getInstance().deleteTask(item.mFile);
        }
        FILE.deleteFileSafe(PATH.getChapListPathName_New(item.mBookID));
        FILE.deleteFileSafe(item.mCoverPath);
        // After the cover file is deleted, the bitmap VolleyLoader still caches for that path is
        // recycled when the BM.isRecycle check allows.
        Bitmap cover = VolleyLoader.getInstance().getCachedBitmap(item.mCoverPath);
        if (!BM.isRecycle(cover)) {
            cover.recycle();
        }
        // For type 24 the read-order task, the serialized download task and the whole per-book
        // directory are removed. Other types delete single files instead.
        if (item.mType == 24) {
            ReadOrderManager.getInstance().getTaskConfig().removeTask(item.mFile);
            SerializedEpubHelper.removeDownloadTask(item.mBookID);
            String epubDir = PATH.getSerializedEpubBookDir(item.mBookID);
            FILE.deleteDirectorySafe(new File(epubDir));
        } else {
            // The book file itself is deleted only when BookFormatUtils.isSupportedType returns
            // false for the id. The temporary download file and both DRM files are deleted in
            // either case.
            if (!BookFormatUtils.isSupportedType((long) item.mBookID)) {
                FILE.deleteFileSafe(bookPath);
            }
            FILE.deleteFileSafe(DownloadInfo2.toTmpPath(bookPath));
            FILE.deleteFileSafe(DRMPathBuilder.getDrmFilePath(item.mBookID));
            FILE.deleteFileSafe(DRMPathBuilder.getDrmNextFilePath(item.mBookID));
        }

        // A failed row deletion is only printed. The entry is still deselected and its
        // TmpBookPrefs key removed, and in batch mode the transaction still commits.
        try {
            DBAdapter.getInstance().deleteBook(item.mID);
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }

        // Deselecting lowers BookShelf's selected count and notifies its listeners.
        BookShelf.getInstance().deselectItem(fromSelection, book);
        TmpBookPrefs.getInstance().remove(String.valueOf(item.mBookID));
        handler.sendEmptyMessage(MSG.MSG_BOOKSHELF_DELETE_BOOK_ITME);
    }
}
