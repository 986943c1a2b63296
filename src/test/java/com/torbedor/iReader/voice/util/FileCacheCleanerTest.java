package com.torbedor.iReader.voice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.torbedor.iReader.core.download.logic.AlbumPathProvider;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The audio books' info cache stays bounded: when a batch download refreshes a book's info file,
 * the info folder is trimmed to the files used last once it holds more than 1000.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCacheCleanerTest {
    private static final int TYPE = 26;

    @Test
    public void refreshingABookInfoTrimsAnOverfullInfoFolderToTheTenUsedLast() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlbumPathProvider paths = DownloadComponentFactory.getInstance().createPathProvider(TYPE);
        long longAgo = System.currentTimeMillis() - 10000000L;
        List<File> books = new ArrayList<>();
        for (int id = 1; id <= 1001; id++) {
            books.add(write(paths.getBkInfoPath(String.valueOf(id)), "{}", longAgo + id * 1000L));
        }
        File refreshed = write(paths.getBkInfoPath("5000"), "{\"bookInfo\":{\"timeStamp\":1}}", longAgo);
        File other = write(new File(refreshed.getParentFile(), "5000_playtasker.i").getPath(), "{}", longAgo);

        final CountDownLatch done = new CountDownLatch(1);
        DownloadComponentFactory.getInstance().createFileManager(TYPE).loadBookInfoAsync("5000",
                new BatchDownloaderManager.BatchDownloadActionCallback() {
                    @Override
                    public void notifyCompleted() {
                        done.countDown();
                    }

                    @Override
                    public void notifyFailed() {
                    }
                });
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertTrue(refreshed.exists());
        assertTrue(other.exists());
        List<File> kept = new ArrayList<>();
        for (File book : books) {
            if (book.exists()) {
                kept.add(book);
            }
        }
        assertEquals(books.subList(books.size() - 9, books.size()), kept);
    }

    private static File write(String path, String text, long modified) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        file.setLastModified(modified);
        return file;
    }
}
