package com.torbedor.iReader.read.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** TEMPORARY debug: to be deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzReaderDebugTest {
    static void png(Activity_BookBrowser_TXT a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/b-reader/" + name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void dump(View v, String ind) {
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    static boolean clickText(View v, String t) {
        if (v instanceof android.widget.TextView && v.isShown() && t.contentEquals(((android.widget.TextView) v).getText())) { v.performClick(); return true; }
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (clickText(((android.view.ViewGroup) v).getChildAt(i), t)) return true;
        return false;
    }

    @Test
    public void debug() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("dbg.txt")).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        View page = reader.contentRoot;
        //png(activity, "d0");
        int[] at = new int[2]; page.getLocationInWindow(at);
        System.out.println("DBG page at " + at[0] + "," + at[1] + " size " + page.getWidth() + "x" + page.getHeight());
        ReaderTestBook.touch(activity, page, page.getWidth() / 4, page.getHeight() / 3, 1000);
        System.out.println("DBG summary=" + reader.getHighLightSummary() + " showing=" + reader.mControl.isShowing(900000003));
        png(activity, "d1");
        clickText(activity.getWindow().getDecorView(), "Highlight");
        ReaderTestBook.idle(5);
        png(activity, "d2");
        ReaderTestBook.touch(activity, page, page.getWidth() / 2, page.getHeight() / 2, 1000);
        System.out.println("DBG summary2=" + reader.getHighLightSummary());
        clickText(activity.getWindow().getDecorView(), "Notes");
        ReaderTestBook.idle(5);
        png(activity, "d3");
        System.out.println("DBG notes=" + reader.book.getNotes().size() + " hl=" + reader.book.getHighlights().size());
        for (Object o : reader.book.getNotes()) System.out.println("DBG note " + ((com.torbedor.iReader.JNI.runtime.BookHighLight) o).summary + " " + ((com.torbedor.iReader.JNI.runtime.BookHighLight) o).positionS+ " " + ((com.torbedor.iReader.JNI.runtime.BookHighLight) o).notesType);
        System.out.println("DBG activity=" + org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
