package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.drm.DRMPathBuilder;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/** A book download through the app's DownloadManager, as BookDownloadHandler starts it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final int BOOK_ID = 4711;
    private static final int OTHER_BOOK_ID = 4712;
    private final MockWebServer server = new MockWebServer();
    private byte[] book;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        book = new byte[100_000];
        for (int i = 0; i < book.length; i++) {
            book[i] = (byte) (i * 31);
        }
        // the book's DRM token is already on the phone, so the file alone completes the task
        FILE.createDir(new File(DRMPathBuilder.getDrmFilePath(BOOK_ID)).getParent());
        FILE.writeFile(new byte[] {1}, DRMPathBuilder.getDrmFilePath(BOOK_ID));
        FILE.writeFile(new byte[] {1}, DRMPathBuilder.getDrmFilePath(OTHER_BOOK_ID));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aBookIsDownloadedToItsPathWithProgressAndFinish() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(book)));
        String path = PATH.getBookPath("Downloaded Book.zyepub");

        DownloadManager.getInstance().createTask(BOOK_ID, path, 0, server.url("/book/4711").toString(), true, null);
        List<String> actions = waitFor(BOOK_ID, path, "com.torbedor.iReader.download.Finish");

        assertArrayEquals(book, Files.readAllBytes(new File(path).toPath()));
        assertTrue(actions.contains("com.torbedor.iReader.download.Change"));
        BookItem row = DBAdapter.getInstance().queryBook(path);
        assertEquals(BOOK_ID, row.mBookID);
        assertEquals(0, row.mDownStatus);
        assertFalse(DownloadManager.getInstance().hasTask(path));
    }

    @Test
    public void anInterruptedDownloadIsReportedAndResumesWhereItStopped() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(book))
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        String path = PATH.getBookPath("Interrupted Book.zyepub");

        DownloadManager.getInstance().createTask(OTHER_BOOK_ID, path, 0, server.url("/book/4711").toString(), true, null);
        waitFor(OTHER_BOOK_ID, path, "com.torbedor.iReader.download.Error");
        assertTrue(DownloadManager.getInstance().isTaskPaused(path));
        long held = new File(path + ".tmp").length();
        assertTrue("bytes kept: " + held, held > 0 && held < book.length);
        server.takeRequest();

        byte[] rest = new byte[book.length - (int) held];
        System.arraycopy(book, (int) held, rest, 0, rest.length);
        server.enqueue(new MockResponse().setResponseCode(206).setBody(new Buffer().write(rest)));
        DownloadManager.getInstance().resumeTask(path);
        waitFor(OTHER_BOOK_ID, path, "com.torbedor.iReader.download.Finish");

        RecordedRequest resumed = server.takeRequest();
        assertEquals("bytes=" + held + "-", resumed.getHeader("Range"));
        assertArrayEquals(book, Files.readAllBytes(new File(path).toPath()));
    }

    /** Runs the main looper until the book's download broadcast with the given action is sent. */
    private static List<String> waitFor(int bookId, String path, String action) throws InterruptedException {
        List<String> actions = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            actions.clear();
            // a copy: the download thread sends broadcasts while this reads them
            for (Intent intent : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
                if (intent.getIntExtra("bookid", 0) == bookId) {
                    actions.add(intent.getAction());
                }
            }
            if (actions.contains(action)) {
                return actions;
            }
        }
        throw new AssertionError(path + ": no " + action + " among " + actions);
    }
}
