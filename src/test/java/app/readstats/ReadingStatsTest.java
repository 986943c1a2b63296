package app.readstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.account.RegisterManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.statistic.bean.ReadCountInfo;
import com.torbedor.iReader.read.statistic.bean.ReadTimeInfo;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.read.ui.ReaderTestBook;
import com.torbedor.net.LocalHttpsServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import reader.stats.ReadCountDao;
import reader.stats.ReadTimeDao;

/**
 * Reading statistics: the reader's tracker stores the time read and the words of the pages shown,
 * per book and user, and uploads them to the content server, which accepts them for its user.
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
    public void readingTimeAndPageWordsOfABookAreStoredAndUploaded() throws Exception {
        ActivityController<Activity_BookBrowser_TXT> reader = ReaderTestBook.open(ReaderTestBook.write("store.txt"));
        new RegisterManager().requestRegister(); // the visitor account, as the first start makes it
        for (int i = 0; i < 300 && PluginRely.getUserName().isEmpty(); i++) ReaderTestBook.idle(1);
        LayoutCore core = ReaderTestBook.reader(reader.get()).layoutCore;
        String user = PluginRely.getUserName();

        // as the reader makes it for a store book once it is open (BookBrowserFragment.initExitListener)
        ReadStatsTracker tracker = new ReadStatsTracker(READING, 4321, ReadStatsTracker.createStartPosition(core), core);
        tracker.onPageChanged(core);
        Thread.sleep(1100); // the tracker counts whole seconds of the wall clock
        tracker.pause();

        List<ReadTimeInfo> time = ReadTimeDao.getInstance().queryList(READING, 4321, user);
        assertEquals(1, time.size());
        assertTrue(time.get(0).mData, Integer.parseInt(time.get(0).mData) >= 1);
        ReadCountInfo words = ReadCountDao.getInstance().queryInfo(READING, 4321, user, 0);
        assertEquals(core.getPageContent().trim().length(), words.mChapWordCount);

        // a second stretch of the same day adds to the day's row; a pause while stopped adds nothing
        tracker.resume();
        Thread.sleep(1100);
        tracker.pause();
        tracker.pause();
        time = ReadTimeDao.getInstance().queryList(READING, 4321, user);
        assertEquals(1, time.size());
        assertTrue(time.get(0).mData, Integer.parseInt(time.get(0).mData) >= 2);

        // as the reader does when it closes (exitReader): the server keeps both; the rows go
        List<Boolean> answers = new CopyOnWriteArrayList<>();
        tracker.setUploadListener((timeOk, wordsOk) -> answers.add(timeOk && wordsOk));
        tracker.upload(true);
        for (int i = 0; i < 100 && answers.isEmpty(); i++) ReaderTestBook.idle(1);
        assertEquals(List.of(true), answers);
        assertNull(ReadTimeDao.getInstance().queryList(READING, 4321, user));
        assertNull(ReadCountDao.getInstance().queryList(READING, 4321, user));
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
