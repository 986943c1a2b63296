package app.cloud.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.RegisterManager;
import com.torbedor.iReader.cloud3.vo.BookSyncRequest;
import com.torbedor.iReader.cloud3.vo.RestoreCallback;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.net.LocalHttpsServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * A book's notes restored from the cloud as the reader asks for them when it opens the book
 * (CloudSyncManager.restoreBook) and a change backed up, for the visitor account that the app
 * registers, with the server that the app's DNS configuration points at this machine.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts LocalHttpsServer's certificate
public class CloudSyncManagerTest {
    private static final int STORE_ID = 777;
    private MockWebServer server;

    @BeforeClass
    public static void trustLocalServer() throws Exception {
        LocalHttpsServer.trust();
    }

    @Before
    public void setUp() throws Exception {
        server = LocalHttpsServer.start();
    }

    @After
    public void tearDown() throws Exception {
        LocalHttpsServer.stop(server);
    }

    @Test
    public void aBooksBookmarksAreRestoredFromTheCloudAndADeletionIsBackedUp() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":0,\"body\":{\"userName\":\"visitor42\",\"zyeid\":\"z42\",\"flowerName\":\"Reader\"}}"));
        new RegisterManager().requestRegister();
        for (int i = 0; i < 300 && !"visitor42".equals(Account.getInstance().getUserName()); i++) {
            idle();
        }
        assertEquals("visitor42", Account.getInstance().getUserName());
        server.takeRequest();

        BookItem book = new BookItem();
        book.mFile = "/sdcard/books/Cloud Book.epub";
        book.mName = "Cloud Book";
        book.mBookID = STORE_ID;
        book.mType = 5;
        long rowId = DBAdapter.getInstance().insertBook(book);
        String reply = "{\"code\":0,\"body\":{\"bookbase\":{\"bookid\":\"" + STORE_ID + "\",\"name\":\"Cloud Book\"},"
                + "\"bookmarks\":[{\"uniquecheck\":\"" + STORE_ID + "_pos-12\",\"markpostion\":\"pos-12\","
                + "\"marksummary\":\"It was a dark night\",\"markpercent\":\"0.25\",\"chaptername\":\"One\","
                + "\"marktime\":1700000000000}]}}";
        server.enqueue(new MockResponse().setBody(new Buffer().write(ZipUtil.compress(reply.getBytes("UTF-8")))));
        List<Object> restored = new CopyOnWriteArrayList<>();

        CloudSyncManager.getInstance().restoreBook(null, rowId, new RestoreCallback() {
            @Override
            public void onSuccess(ArrayList items) {
                restored.add(items);
            }

            @Override
            public void onError(int code) {
                restored.add(code);
            }
        });
        for (int i = 0; i < 300 && restored.isEmpty(); i++) {
            idle();
        }

        assertTrue(String.valueOf(restored), restored.get(0) instanceof ArrayList);
        RecordedRequest request = server.takeRequest();
        JSONObject sent = new JSONObject(new String(ZipUtil.decompress(request.getBody().readByteArray()), "UTF-8"));
        assertTrue(sent.toString(), sent.toString().contains("visitor42"));
        assertTrue(sent.toString(), sent.toString().contains("\"" + STORE_ID + "\""));
        ArrayList<BookMark> marks = DBAdapter.getInstance().queryBookMarksA(STORE_ID);
        assertEquals(1, marks.size());
        assertEquals("It was a dark night", marks.get(0).mSummary);
        assertEquals("pos-12", marks.get(0).mPositon);

        // the mark is deleted on the phone: the deletion is backed up as NoteDetailPresenter sends it
        DBAdapter.getInstance().deleteBookMark(marks.get(0).mID);
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        BookSyncRequest.BookSyncItem item = new BookSyncRequest.BookSyncItem(DBAdapter.getInstance().queryBook(rowId));
        String key = CloudSyncUtils.buildUniqueKey(String.valueOf(STORE_ID), "pos-12");
        item.setDeletedIds(new ArrayList<>(Collections.singletonList(key)));
        CloudSyncManager.getInstance().backupNotes(item);

        RecordedRequest backup = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/nd_cloud/out/storage/upload", backup.getRequestUrl().encodedPath());
        JSONObject backedUp = new JSONObject(new String(ZipUtil.decompress(backup.getBody().readByteArray()), "UTF-8"));
        assertEquals("visitor42", backedUp.getString("usr"));
        JSONObject sentBook = backedUp.getJSONArray("books").getJSONObject(0);
        assertEquals(String.valueOf(STORE_ID), sentBook.getJSONObject("bookbase").getString("bookid"));
        assertEquals(key, sentBook.getJSONArray("delList").getString(0));
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
