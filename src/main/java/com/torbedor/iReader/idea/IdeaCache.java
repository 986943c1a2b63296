package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.IdeaIndex;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import idea.ServerIdeaNumDao;

/**
 * Fills a loader's idea counts from the counts stored on the device, for the chapters around the
 * one being read that the loader does not hold yet. The database is read on the cache's own
 * thread; the counts are handed over on the main thread (IdeaLoadTask).
 */
public class IdeaCache {
    /** Chapter id standing for all chapters: nothing is read for it. */
    public static final int CHAPTER_ALL = 0;

    /** The cache a load belongs to. */
    interface IdeaLoadCallback {
    }

    private final IdeaLoadCallback loadOwner = new IdeaLoadCallback() {
    };
    private final BookItem book;
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public IdeaCache(BookItem book) {
        this.book = book;
    }

    /** Reads the stored counts of chapterId and its neighbours missing from data. */
    public void refresh(final IdeaIndex data, int chapterId, final boolean percent,
                        final IdeaManager.ChapterIdsCallback callback) {
        if (book == null || data == null || chapterId <= CHAPTER_ALL || executor == null) {
            return;
        }
        final ArrayList<Integer> missing = new ArrayList<Integer>();
        for (int chapter = Math.max(1, chapterId - IdeaLoader.backRange); chapter <= chapterId + IdeaLoader.forwardRange; chapter++) {
            if (!data.containsChapter(chapter)) {
                missing.add(chapter);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> counts = ServerIdeaNumDao.getInstance()
                        .queryGroupedByChapter(book.mBookID, percent, missing.toArray(new Integer[missing.size()]));
                Util.runOnUiThread(new IdeaLoadTask(loadOwner, counts, data, callback));
            }
        });
    }

    /** Stops reading; loads already started still hand their counts over. */
    public void close(int mode) {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
