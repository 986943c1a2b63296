package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A tap on an image of an EPUB opens its chapter's gallery over the reader, and a swipe turns to the next image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void aTapOnAnImageOpensTheGalleryAndASwipeTurnsToTheNext() throws Exception {
        File epub = new File(ReaderTestBook.write("gallery.txt").getParentFile(), "gallery.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(epub))) {
            put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
            put(zip, "OEBPS/content.opf", "<package><metadata><dc:title>Pictures</dc:title></metadata><manifest>"
                    + "<item id=\"c1\" href=\"text/c1.xhtml\"/></manifest><spine><itemref idref=\"c1\"/></spine></package>");
            StringBuilder page = new StringBuilder("<html><head><title>Pictures</title></head><body>");
            for (int i = 0; i < 30; i++) page.append("<img src=\"../img/p").append(i % 3).append(".png\"/>");
            put(zip, "OEBPS/text/c1.xhtml", page.append("</body></html>").toString());
            for (int i = 0; i < 3; i++) {
                zip.putNextEntry(new ZipEntry("OEBPS/img/p" + i + ".png"));
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
            }
        }
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(epub).get();
        BookBrowserFragment reader = ReaderTestBook.reader(activity);
        View page = reader.contentRoot;

        ReaderTestBook.touch(activity, page, page.getWidth() / 6, page.getHeight() / 3, 0); // an image's line, in the turn-back area
        GalleryManager gallery = reader.galleryManager;
        assertTrue(gallery.isShowing());
        GalleryViewPager pager = (GalleryViewPager) gallery.galleryLayout.findViewById(com.vellelor.iReaderFree.R.id.gallery_viewpager);
        assertEquals(30, gallery.imageCount);
        int image = gallery.currentPage;
        assertTrue(image > 0);

        long down = SystemClock.uptimeMillis();
        int w = pager.getWidth();
        float[] xs = {w * 0.9f, w * 0.85f, w * 0.6f, w * 0.4f, w * 0.2f};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, xs[i], 150, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, w * 0.2f, 150, 0));
        // the settle runs frame by frame as the gallery is drawn
        Canvas frame = new Canvas(Bitmap.createBitmap(w, pager.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            ReaderTestBook.idle(1);
            gallery.galleryLayout.draw(frame);
        }
        ReaderTestBook.idle(1);

        assertEquals(image + 1, gallery.currentPage);
        assertEquals((image + 1) * w, pager.getScrollX());
        assertTrue(gallery.isShowing());
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
    }
}
