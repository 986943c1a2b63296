package app.cloud.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.RegisterManager;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.cloud3.fragment.BookNoteDetailFragment;
import com.torbedor.iReader.cloud3.vo.RestoreCallback;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.ReaderTestBook;
import com.torbedor.net.LocalHttpsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import reader.helper.BookFormatUtils;

/**
 * A book's marks backed up when the reader closes it (CloudSyncManager.backupBook) come back from
 * the cloud (the content server stand-in) when the reader opens it (restoreBook), on the book
 * imported again; a mark deleted in the reader stays deleted. Closing a store book in the reader
 * backs up its marks and notes.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts LocalHttpsServer's certificate
public class CloudSyncManagerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalHttpsServer.content();
    }

    @Test
    public void aReimportedBookGetsItsBookmarksBackLessTheDeletedOne() throws Exception {
        visitor();
        File file = new File(PATH.getBookDir(), "Notes.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "It was a dark night.".getBytes("UTF-8"));
        BookItem book = importBook(file);
        BookMark first = mark(book, "pos-12", "It was a dark night");
        CloudSyncManager.getInstance().backupBook(book.mID, "phone"); // the reader closes the book
        restore(book.mID); // and opens it again

        // the mark is deleted in the reader (BookMarkController.syncBookMarks), another one added
        DBAdapter.getInstance().deleteBookMark(first.mID);
        String bookKey = CloudSyncUtils.getBookMd5(book);
        CloudSyncManager.getInstance().queueBackupList(1, bookKey,
                new ArrayList<>(Collections.singletonList(CloudSyncUtils.buildUniqueKey(bookKey, "pos-12"))));
        mark(book, "pos-40", "A storm");
        CloudSyncManager.getInstance().backupBook(book.mID, "phone");
        restore(book.mID); // opened once more before it leaves the shelf: the backup has read the book by then

        DBAdapter.getInstance().deleteBook(book.mID); // the book leaves the shelf, and comes back
        BookItem again = importBook(file);
        List<String> marks = new ArrayList<>();
        for (int i = 0; i < 20 && !marks.equals(Collections.singletonList("A storm")); i++) {
            restore(again.mID); // the reader opens it (the last backup may still be on its way)
            marks.clear();
            for (BookMark mark : DBAdapter.getInstance().queryBookMarksA(
                    BookFormatUtils.resolveStyleValue(again.mBookID, again.mID))) {
                marks.add(mark.mSummary);
            }
        }
        assertEquals(Collections.singletonList("A storm"), marks);
    }

    @Test
    public void closingAStoreBookInTheReaderBacksUpItsMarksAndNote() throws Exception {
        ReaderTestBook.write("storage.txt"); // the app as the shelf leaves it
        visitor();
        File file = new File(PATH.getBookDir(), "River Song.epub"); // the store's book, as downloaded
        file.getParentFile().mkdirs();
        Files.copy(new File(LocalHttpsServer.serve().files, "store/River Song.epub").toPath(), file.toPath());
        Activity_BookBrowser_TXT reader = ReaderTestBook.open(file).get();
        BookItem book = ReaderTestBook.reader(reader).book.getBookItem(); // its store id from the book
        long marksId = BookFormatUtils.resolveStyleValue(book.mBookID, book.mID);
        mark(book, "pos-12", "The river");
        mark(book, "pos-40", "sings its song");
        BookHighLight note = new BookHighLight();
        note.bookId = marksId;
        note.positionS = "pos-50";
        note.positionE = "pos-60";
        note.summary = "its song 2";
        note.remark = "Sung at dawn";
        DBAdapter.getInstance().insertHighLight(note);
        reader.onBackPressed(); // the reader closes the book
        restore(book.mID); // opened again once the cloud holds it

        DBAdapter.getInstance().deleteBookMarkByBookId(marksId); // the book's notes are cleared
        DBAdapter.getInstance().deleteHighLightByBookId(marksId);
        restore(book.mID);
        assertEquals(2, DBAdapter.getInstance().queryBookMarksA(marksId).size());
        assertEquals("Sung at dawn", DBAdapter.getInstance().queryHighLightsList(marksId).get(0).remark);
    }

    @Test
    public void theNotesScreenLeftBeforeItsNotesArriveSavesAndRestoresItsState() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("book_id", 8802);
        PluginRouter.openUrl(activity, "page://main/BookNoteDetailFragment", args);
        Object top = null;
        for (int i = 0; i < 300 && !(top instanceof BookNoteDetailFragment
                && ((BookNoteDetailFragment) top).getView() != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            top = activity.getCoverFragmentManager().getTopFragment();
        }
        BookNoteDetailFragment notes = (BookNoteDetailFragment) top;
        Bundle saved = new Bundle();
        notes.onSaveInstanceState(saved); // the screen goes to the background
        notes.mPresenter.restoreState(saved); // and comes back, as onViewCreated hands it on
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visitor account that the app registers at its first start. */
    public static void visitor() throws InterruptedException {
        new RegisterManager().requestRegister();
        for (int i = 0; i < 300 && TextUtils.isEmpty(Account.getInstance().getUserName()); i++) {
            idle();
        }
    }

    /** A bookmark as the reader files it. */
    private static BookMark mark(BookItem book, String position, String summary) {
        BookMark mark = new BookMark();
        mark.mBookID = BookFormatUtils.resolveStyleValue(book.mBookID, book.mID);
        mark.mPositon = position;
        mark.mSummary = summary;
        mark.mID = DBAdapter.getInstance().insertBookMark(mark);
        return mark;
    }

    private static BookItem importBook(File file) {
        BookItem book = new BookItem(file.getPath());
        book.mName = "Notes";
        book.mType = 1;
        book.mID = DBAdapter.getInstance().insertBook(book);
        return book;
    }

    /** What the reader asks when it opens the book; asked again until the cloud holds the book. */
    public static void restore(long bookId) throws InterruptedException {
        List<Object> answers = new CopyOnWriteArrayList<>();
        for (int tries = 0; tries < 20 && !(!answers.isEmpty() && answers.get(0) instanceof ArrayList); tries++) {
            answers.clear();
            CloudSyncManager.getInstance().restoreBook(null, bookId, new RestoreCallback() {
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
        }
        assertEquals(ArrayList.class, answers.get(0).getClass());
    }

    public static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
