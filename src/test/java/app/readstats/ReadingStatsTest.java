package app.readstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.RegisterManager;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.ReaderTestBook;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.net.DnsCache;
import com.torbedor.net.LocalHttpsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import reader.stats.ReadCountDao;
import reader.stats.ReadTimeDao;
import server.StoreApi;

/**
 * Reading statistics: the reader's tracker stores the time read and the words of the pages shown,
 * per store book and user, and uploads them to the content server when the reader closes.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the content server's certificate
public class ReadingStatsTest {
    /** The tracker type of reading (the reader's exitListener); 1 is listening. */
    private static final int READING = 2;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalHttpsServer.content();
    }

    @Test
    public void readingAStoreBookUploadsItsTimeWhenTheReaderCloses() throws Exception {
        ReaderTestBook.write("local.txt"); // the app as the shelf leaves it
        new RegisterManager().requestRegister(); // the visitor account, as the first start makes it
        for (int i = 0; i < 300 && PluginRely.getUserName().isEmpty(); i++) ReaderTestBook.idle(1);
        String user = PluginRely.getUserName();
        // the store's EPUB (its id, 1002, is in its metadata), downloaded with the store page's button
        ActivityWeb web = Robolectric.buildActivity(ActivityWeb.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityWeb.class).putExtra("url", URL.URL_BASE_PHP + StoreApi.INDEX)).setup().get();
        ShadowWebView view = shadowOf(((WebFragment) web.getCoverFragmentManager().getTopFragment()).getWebView());
        String page = new OkHttpClient.Builder().dns(new DnsCache()).build()
                .newCall(new Request.Builder().url(view.getLastLoadedUrl()).build()).execute().body().string();
        Matcher button = Pattern.compile("River Song <button data-cmd=\"([^\"]+)\"").matcher(page);
        assertTrue(page, button.find());
        ((JavascriptAction) view.getJavascriptInterface("TorbeDorJS")).do_command(button.group(1).replace("&quot;", "\""));
        String path = PATH.getBookPath("River Song.epub");
        BookItem row = null;
        for (int i = 0; i < 300 && ((row = DBAdapter.getInstance().queryBook(path)) == null || row.mDownStatus != 0); i++) {
            ReaderTestBook.idle(1);
        }

        Activity_BookBrowser_TXT activity = ReaderTestBook.open(new File(path)).get();
        View content = ReaderTestBook.reader(activity).contentRoot;
        ReaderTestBook.touch(activity, content, content.getWidth() * 5 / 6, content.getHeight() / 2, 0); // the next page
        assertEquals(1, ReadCountDao.getInstance().queryList(READING, 1002, user).size()); // its words are counted
        Thread.sleep(2100); // reading: the tracker counts whole seconds of the wall clock
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true)); // the content server's log
        try {
            activity.onBackPressed(); // the reader closes and uploads what it counted
            for (int i = 0; i < 100 && (ReadTimeDao.getInstance().queryList(READING, 1002, user) != null
                    || ReadCountDao.getInstance().queryList(READING, 1002, user) != null); i++) ReaderTestBook.idle(1);
        } finally {
            System.setOut(out);
            out.print(log);
        }

        assertTrue(log.toString(), Pattern.compile("server: time of " + user + " " + READING + " 1002: \\+([2-9]|\\d\\d+) ").matcher(log.toString()).find());
        assertNull(ReadTimeDao.getInstance().queryList(READING, 1002, user)); // the rows go once the server keeps them
        assertNull(ReadCountDao.getInstance().queryList(READING, 1002, user));
    }

    @Test
    public void aLocalBookWithoutAStoreIdIsNotCounted() throws Exception {
        ActivityController<Activity_BookBrowser_TXT> reader = ReaderTestBook.open(ReaderTestBook.write("local.txt"));

        Thread.sleep(1100);
        reader.pause();

        assertNull(ReadTimeDao.getInstance().queryList(READING, 0, PluginRely.getUserName()));
        assertNull(ReadTimeDao.getInstance().queryList(READING, -1, PluginRely.getUserName()));
    }
}
