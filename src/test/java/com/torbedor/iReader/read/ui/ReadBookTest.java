package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Reading a book: the shelf's Intent opens the reader, the page shows the text, a swipe or a tap turns it; a failed open is reported and left. */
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
