package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.torbedor.iReader.read.ui.ReaderTestBook.find;
import static com.torbedor.iReader.read.ui.ReaderTestBook.findText;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.account.RegisterManager;
import com.torbedor.iReader.app.FontManager;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.batch.adapter.DownloadItemLayout;
import com.torbedor.iReader.batch.ui.view.BubbleView;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.core.download.logic.AlbumPathProvider;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.core.drm.DRMPathBuilder;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.net.LocalHttpsServer;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import server.AudioApi;
import server.ContentServer;

/**
 * An interrupted book download through the app's DownloadManager resumes where it stopped (a whole
 * download from the store page: online/StorePageDownloadTest). The font screen lists the content
 * server's fonts; one is downloaded and applied, one missing on the server shows as failed. The
 * audio chapter picker, opened through the app's router, downloads the free chapters chosen in it
 * to where the audio player reads them, and not a priced one.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the content server's certificate
public class DownloadManagerTest {
    private static final int OTHER_BOOK_ID = 4712;
    private final MockWebServer server = new MockWebServer();
    private static ContentServer content;
    private byte[] book;

    @BeforeClass
    public static void startServer() throws Exception {
        content = LocalHttpsServer.content();
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        book = new byte[100_000];
        for (int i = 0; i < book.length; i++) {
            book[i] = (byte) (i * 31);
        }
        // the book's DRM token is already on the phone, so the file alone completes the task
        FILE.createDir(new File(DRMPathBuilder.getDrmFilePath(OTHER_BOOK_ID)).getParent());
        FILE.writeFile(new byte[] {1}, DRMPathBuilder.getDrmFilePath(OTHER_BOOK_ID));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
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

    @Test
    public void aServerFontIsListedDownloadedAndChosenForTheReader() throws Exception {
        ActivityAllFont fonts = Robolectric.buildActivity(ActivityAllFont.class).setup().get();
        ((ViewPager) fonts.findViewById(R.id.fm_view_pager)).setCurrentItem(1); // the English fonts
        View row = waitForRow(fonts, "DejaVuSerif");
        TextView status = row.findViewById(R.id.tv_download_item_Status);
        row.performClick(); // downloads
        for (int i = 0; i < 200 && !status.getText().toString().equals(fonts.getString(R.string.skin_list_use)); i++) {
            idle();
        }
        row.performClick(); // applies
        idle();
        assertEquals(fonts.getString(R.string.skin_list_useing), status.getText().toString());
        assertEquals("DejaVu Serif", ConfigMgr.getInstance().getReadConfig().mFontEnFamily);
        FontManager.getInstance().loadFonts(); // the reader's fonts: the font folder
        assertTrue(FontManager.getInstance().containsFont("DejaVu Serif"));
    }

    @Test
    public void aFontMissingOnTheServerShowsAsFailed() throws Exception {
        File gone = new File(content.files, "font/Gone.ttf");
        Files.copy(new File(content.files, "font/DejaVuSerif.ttf").toPath(), gone.toPath());
        ActivityAllFont fonts = Robolectric.buildActivity(ActivityAllFont.class).setup().get();
        View row = waitForRow(fonts, "Gone");
        gone.delete();
        row.performClick();
        String path = PATH.getFontDir() + "Gone";
        for (int i = 0; i < 200 && FileDownloadManager.getInstance().getTask(path).mDownloadInfo.status == 1; i++) {
            idle();
        }
        assertEquals(DownloadTask.STATE_ERROR, FileDownloadManager.getInstance().getTask(path).mDownloadInfo.status);
        assertEquals(fonts.getString(R.string.skin_list_free_download),
                ((TextView) row.findViewById(R.id.tv_download_item_Status)).getText().toString());
    }

    @Test
    public void theAudioChapterPickerDownloadsTheChosenFreeChaptersForThePlayerButNotAPricedOne() throws Exception {
        // on wifi, so no mobile-data question comes first; room for the downloads
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
        ActivityBookShelf activity = Robolectric.buildActivity(ActivityBookShelf.class).setup().get();
        new RegisterManager().requestRegister(); // the visitor account, as the first start makes it
        until(() -> !PluginRely.getUserName().isEmpty());

        PluginRouter.openUrl(activity, "page://main/SelectionsFragment?id=" + AudioApi.ALBUM + "&reqType=26&name=Three Roads", null);
        View root = activity.getWindow().getDecorView();
        until(() -> findText(root, "Chapter 3: The Town") != null);
        assertTrue(findText(root, "Chapter 1: The Road") != null && findText(root, "Chapter 2: The River") != null);
        chapterRow(findText(root, "Chapter 1: The Road")).performClick();
        chapterRow(findText(root, "Chapter 2: The River")).performClick();
        activity.findViewById(R.id.tv_selections_buy_for_download).performClick();
        assertEquals(2, BatchDownloaderManager.instance().getNoneFinishTaskCount()); // the bubble's count
        until(() -> BatchDownloaderManager.instance().getNoneFinishTaskCount() == 0);
        AlbumPathProvider player = DownloadComponentFactory.getInstance().createPathProvider(26); // where the player looks
        long size = 0;
        for (int chapter = 1; chapter <= 2; chapter++) {
            byte[] served = Files.readAllBytes(new File(content.files, "audio/" + AudioApi.ALBUM + "/" + chapter + ".wav").toPath());
            assertArrayEquals(served, Files.readAllBytes(new File(player.getAbkPath(String.valueOf(AudioApi.ALBUM), chapter)).toPath()));
            size += served.length;
        }

        // not sold: its task waits for the fee, and no file comes
        chapterRow(findText(root, "Chapter 3: The Town")).performClick();
        Thread.sleep(Util.INTERVAL); // past the button's guard against double taps
        activity.findViewById(R.id.tv_selections_buy_for_download).performClick();
        until(() -> BatchDownloaderManager.instance().getDownloadStatus(AudioApi.ALBUM, 3, 26) == DownloadStatus.LOADING_FEE);
        assertEquals(DownloadStatus.LOADING_FEE, BatchDownloaderManager.instance().getDownloadStatus(AudioApi.ALBUM, 3, 26));
        assertFalse(new File(player.getAbkPath(String.valueOf(AudioApi.ALBUM), 3)).exists());

        find(root, view -> view instanceof BubbleView).performClick(); // the download list
        String downloaded = "2集  共" + Util.fastFileSizeToM(size);
        until(() -> findText(root, downloaded) != null);
        assertTrue(findText(root, "Three Roads") != null && findText(root, downloaded) != null);
    }

    private static View chapterRow(View view) {
        return view instanceof DownloadItemLayout ? view : chapterRow((View) view.getParent());
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
        }
    }

    /** The row of the font screen's lists that shows the name, once the server's list is in. */
    private static View waitForRow(ActivityAllFont fonts, String name) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            View row = findRow(fonts.getWindow().getDecorView(), name);
            if (row != null) {
                return row;
            }
        }
        throw new AssertionError("no font row " + name);
    }

    private static View findRow(View view, String name) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.download_item_Name);
                if (text != null && name.contentEquals(text.getText())) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = findRow(((ViewGroup) view).getChildAt(i), name);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
