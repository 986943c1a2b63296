package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.read.Config.ConfigChanger;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Reading a book: the shelf's Intent opens the reader, the page shows the text, a swipe or a tap turns it, the rest reminder comes; a failed open is reported and left. */
@RunWith(RobolectricTestRunner.class)
public class ReadBookTest {

    @Test
    public void opensATxtBookAndASwipeTurnsThePage() throws Exception {
        BookBrowserFragment reader = ReaderTestBook.reader(
                ReaderTestBook.open(ReaderTestBook.write("two.txt")).get());
        assertTrue(reader.isBookOpened);
        String first = reader.layoutCore.getPageContent();
        assertTrue(first, first.contains("Apple line 0 "));
        int page = reader.layoutCore.getPageIndexCur();

        swipe(reader.contentRoot, 600, 200);

        String second = reader.layoutCore.getPageContent();
        assertNotEquals(first, second);
        assertTrue(second, second.contains("Apple line"));
        assertTrue(reader.layoutCore.getPageIndexCur() > page);
    }

    @Test
    public void aTapOnTheRightTurnsThePageOnTheLeftBackAndInTheMiddleOpensTheMenu() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("taps.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        View page = reader.contentRoot;
        int first = reader.layoutCore.getPageIndexCur();

        ReaderTestBook.touch(activity, page, page.getWidth() * 5 / 6, page.getHeight() / 2, 0);
        assertEquals(first + 1, reader.layoutCore.getPageIndexCur());
        ReaderTestBook.touch(activity, page, page.getWidth() / 6, page.getHeight() / 2, 0);
        assertEquals(first, reader.layoutCore.getPageIndexCur());
        assertNull(activity.findViewById(R.id.tv_chap));
        ReaderTestBook.touch(activity, page, page.getWidth() / 2, page.getHeight() / 2, 0);
        assertTrue(activity.findViewById(R.id.tv_chap).isShown());
    }

    @Test
    public void theBookReopensWhereItWasLeft() throws Exception {
        File file = ReaderTestBook.write("resume.txt");
        ActivityController<Activity_BookBrowser_TXT> first = ReaderTestBook.open(file);
        BookBrowserFragment reader = ReaderTestBook.reader(first.get());
        swipe(reader.contentRoot, 600, 200);
        swipe(reader.contentRoot, 600, 200);
        String left = reader.layoutCore.getPosition();
        first.pause().stop().destroy();
        ReaderTestBook.idle(5);

        BookBrowserFragment again = ReaderTestBook.reader(ReaderTestBook.open(file).get());

        assertEquals(left, again.layoutCore.getPosition());
    }

    @Test
    public void afterTheRestMindTimeOfReadingTheReminderOpensAndItsNoMoreStopsIt() throws Exception {
        File file = ReaderTestBook.write("rest.txt");
        new ConfigChanger().restMindTimeTo(1); // one minute, as the setting holds it
        ActivityController<Activity_BookBrowser_TXT> reading = ReaderTestBook.open(file);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent started = shadowOf(reading.get()).getNextStartedActivity();
        assertEquals(Activity_RestMinder.class.getName(), started.getComponent().getClassName());
        reading.pause();
        Activity_RestMinder reminder = Robolectric.buildActivity(Activity_RestMinder.class, started).setup().get();
        reminder.findViewById(R.id.restminder_no_id).performClick(); // "no more"
        reminder.findViewById(R.id.yes_btn_id).performClick();
        assertTrue(reminder.isFinishing());

        reading.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(shadowOf(reading.get()).getNextStartedActivity());
    }

    @Test
    public void aBookTheCoreCannotOpenIsReportedToTheUserAndTheShelf() throws Exception {
        File broken = new File(ReaderTestBook.write("two.txt").getParentFile(), "broken.epub");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a zip".getBytes("UTF-8"));
        }
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(broken).get();

        assertEquals(4, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("OpenFailCode", 0));
        assertEquals(activity.getString(R.string.tip_openbook_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing()); // the reader is left
    }

    private static void swipe(View view, int fromX, int toX) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, y, 0));
        ReaderTestBook.idle(5);
    }
}
