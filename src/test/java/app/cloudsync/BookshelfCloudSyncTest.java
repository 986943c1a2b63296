package app.cloudsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LoginLauncher;
import com.torbedor.iReader.account.RegisterManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ShelfItemMigrator;
import com.torbedor.iReader.cloud3.vo.RestoreCallback;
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

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.cloud.sync.CloudSyncManager;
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
        new RegisterManager().requestRegister();
        for (int i = 0; i < 300 && android.text.TextUtils.isEmpty(Account.getInstance().getUserName()); i++) {
            idle();
        }
        Robolectric.buildActivity(ActivityMySetting.class).setup(); // the settings screen, where the user backs the shelf up
        ShelfItemMigrator.ensureShelfItems(false); // as the shelf does when it starts
        String path = PATH.getBookDir() + "Walden.epub";
        new File(path).getParentFile().mkdirs();
        new File(path).createNewFile();
        BookItem book = new BookItem(path);
        book.mName = "Walden";
        book.mType = 5;
        book.mBookID = STORE_ID;
        book.mID = DBAdapter.getInstance().insertBook(book);
        // a bookmark and a note as the reader files them
        BookMark mark = new BookMark();
        mark.mBookID = BookFormatUtils.resolveStyleValue(book.mBookID, book.mID);
        mark.mPositon = "pos-12";
        mark.mSummary = "It was a dark night";
        mark.mDate = 1700000000000L;
        DBAdapter.getInstance().insertBookMark(mark);
        BookHighLight note = new BookHighLight();
        note.bookId = mark.mBookID;
        note.unique = "777_note-1";
        note.positionS = "pos-20";
        note.positionE = "pos-30";
        note.summary = "a storm";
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

        // the reader asks the cloud for the book's marks when it opens it
        List<Object> answers = new CopyOnWriteArrayList<>();
        CloudSyncManager.getInstance().restoreBook(null, restored.mID, new RestoreCallback() {
            @Override
            public void onSuccess(ArrayList items) {
                answers.add(items);
            }

            @Override
            public void onError(int code) {
                answers.add(code);
            }
        });
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            idle();
        }
        assertTrue(String.valueOf(answers), answers.get(0) instanceof ArrayList);
        // the marks the reader shows for the book (BookAnnotator.getBookMarks, getHighlights)
        long filed = BookFormatUtils.resolveStyleValue(restored.mBookID, restored.mID);
        ArrayList<BookMark> marks = DBAdapter.getInstance().queryBookMarksA(filed);
        assertEquals(1, marks.size());
        assertEquals("It was a dark night", marks.get(0).mSummary);
        assertEquals("pos-12", marks.get(0).mPositon);
        assertEquals("Read again", DBAdapter.getInstance().queryHighLightsList(filed).get(0).remark);
    }

    private static void waitForToast(int text) throws InterruptedException {
        for (int i = 0; i < 300 && !APP.getString(text).equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals(APP.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
