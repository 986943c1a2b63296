package app.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.LoginLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ShelfItemMigrator;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.setting.ui.ActivityMySetting;
import com.torbedor.net.LocalHttpsServer;
import com.vellelor.iReaderFree.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.cloud.sync.CloudSyncManager;
import app.cloud.sync.CloudSyncManagerTest;
import reader.helper.BookFormatUtils;

/**
 * A shelf backed up to the cloud (the content server stand-in), cleared, and restored: the book
 * comes back, and its bookmark and note come back on it when the reader asks the cloud for them.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts LocalHttpsServer's certificate
public class BookshelfCloudSyncTest {
    private static final int STORE_ID = 777;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalHttpsServer.content();
    }

    @Test
    public void aBackedUpShelfComesBackWithItsBookmarksAndNotes() throws Exception {
        CloudSyncManagerTest.visitor();
        // the settings screen, where the shelf's backup and restore are
        Robolectric.buildActivity(ActivityMySetting.class).setup();
        ShelfItemMigrator.ensureShelfItems(false); // as the shelf does when it starts
        BookItem book = new BookItem(PATH.getBookDir() + "Walden.epub");
        book.mName = "Walden";
        book.mType = 5;
        book.mBookID = STORE_ID;
        book.mID = DBAdapter.getInstance().insertBook(book);
        // a bookmark and a note as the reader files them
        BookMark mark = new BookMark();
        mark.mBookID = BookFormatUtils.resolveStyleValue(book.mBookID, book.mID);
        mark.mPositon = "pos-12";
        mark.mSummary = "It was a dark night";
        DBAdapter.getInstance().insertBookMark(mark);
        BookHighLight note = new BookHighLight();
        note.bookId = mark.mBookID;
        note.unique = "777_note-1";
        note.remark = "Read again";
        DBAdapter.getInstance().insertHighLight(note);

        // the reader backs a book's marks up when it closes it; the shelf is backed up from the settings
        CloudSyncManager.getInstance().backupBook(book.mID, "phone");
        BookshelfCloudSync.startSync(false);
        LoginLauncher.finishLogin(true); // the login screen signed in: the waiting backup runs
        waitForToast(R.string.bookshelf_sync_backup_success);

        DBAdapter.getInstance().deleteBook(book.mID); // the shelf is cleared
        BookShelf.getInstance().invalidate();
        assertTrue(DBAdapter.getInstance().queryBookMarksA(mark.mBookID).isEmpty());

        BookshelfCloudSync.checkAndDownload(false);
        LoginLauncher.finishLogin(true);
        waitForToast(R.string.bookshelf_sync_restore_success);
        BookItem restored = DBAdapter.getInstance().queryBookID(STORE_ID);
        assertEquals("Walden", restored.mName);

        CloudSyncManagerTest.restore(restored.mID); // the reader opens the book
        // the marks the reader shows for the book (BookAnnotator.getBookMarks, getHighlights)
        long filed = BookFormatUtils.resolveStyleValue(restored.mBookID, restored.mID);
        ArrayList<BookMark> marks = DBAdapter.getInstance().queryBookMarksA(filed);
        assertEquals(1, marks.size());
        assertEquals("It was a dark night", marks.get(0).mSummary);
        assertEquals("pos-12", marks.get(0).mPositon);
        assertEquals("Read again", DBAdapter.getInstance().queryHighLightsList(filed).get(0).remark);
    }

    @Test
    public void anEmptyShelfFromTheCloudLeavesTheDatabaseFreeForOtherThreads() throws Exception {
        ShelfItemMigrator.ensureShelfItems(false);
        Thread restore = new Thread(() -> BookshelfCloudSync.saveBookshelfToDb(new ArrayList<>()));
        restore.start(); // the restore's thread saves the cloud's empty shelf
        restore.join();

        BookItem book = new BookItem(PATH.getBookDir() + "Walden.epub");
        book.mName = "Walden";
        FutureTask<Long> insert = new FutureTask<>(() -> DBAdapter.getInstance().insertBook(book));
        Thread other = new Thread(insert); // then another thread files a book
        other.setDaemon(true);
        other.start();
        assertTrue(insert.get(10, TimeUnit.SECONDS) > 0);
    }

    private static void waitForToast(int text) throws InterruptedException {
        for (int i = 0; i < 300 && !APP.getString(text).equals(ShadowToast.getTextOfLatestToast()); i++) {
            CloudSyncManagerTest.idle();
        }
        assertEquals(APP.getString(text), ShadowToast.getTextOfLatestToast());
    }
}
