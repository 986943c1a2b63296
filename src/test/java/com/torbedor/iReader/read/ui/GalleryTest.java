package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIGalleryImageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** A page's gallery opens over the reader in the gallery pager, and a swipe turns to the next image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void galleryShowsItsImagesAndASwipeTurnsToTheNext() throws Exception {
        Activity_BookBrowser_TXT activity = ReaderTestBook.open(ReaderTestBook.write("gallery.txt")).get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // the stand-in core lays out plain text only, so this core reports a three-image gallery on the page
        core withGallery = new core(null) {
            @Override
            public JNIGalleryImageInfo getCurGalleryInfo(int req) {
                JNIGalleryImageInfo info = new JNIGalleryImageInfo(req);
                for (int i = 0; i < 3; i++) {
                    info.getGalleryImages().add("img" + i + ".png");
                    info.getGalleryMainTitles().add("title " + i);
                    info.getGallerySubTitles().add("sub " + i);
                }
                return info;
            }

            @Override
            public InputStream createResStream(String relativePath) {
                return new ByteArrayInputStream(png.toByteArray());
            }
        };
        GalleryManager gallery = new GalleryManager(activity, withGallery);
        gallery.show(new Rect(0, 0, 480, 320), GalleryManager.MODE_FULLSCREEN, 0, 1, false);
        ReaderTestBook.idle(3);

        GalleryViewPager pager = (GalleryViewPager) gallery.galleryLayout.findViewById(com.vellelor.iReaderFree.R.id.gallery_viewpager);
        assertEquals(3, pager.getChildCount());
        assertEquals(480, pager.getWidth());

        long down = SystemClock.uptimeMillis();
        float[] xs = {400, 380, 300, 200, 100};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, xs[i], 150, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 150, 0));
        // the settle runs frame by frame as the gallery is drawn
        Canvas frame = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            ReaderTestBook.idle(1);
            gallery.galleryLayout.draw(frame);
        }
        ReaderTestBook.idle(1);

        assertEquals(1, gallery.currentPage);
        assertEquals(480, pager.getScrollX());
        assertTrue(gallery.isShowing());
    }
}
