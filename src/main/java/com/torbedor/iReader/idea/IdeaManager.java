/*
 * Coordinates one book's ideas and highlights. It builds a percent loader and a paragraph loader,
 * the highlight, bookmark and count stores, an uploader and a pending-refresh cache, and routes
 * the reader's calls to them. Saving or deleting a public idea with a remark adjusts the matching
 * loader's counts before the uploader runs. The highlight methods keep highLightStore and the
 * highLightUniques set in step. close flushes pending refreshes, releases both loaders and nulls
 * every field, so afterwards only the null-checked getters still return defaults.
 */
package com.torbedor.iReader.idea;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.HighLightGroup;
import com.torbedor.iReader.idea.bean.HighLightIndex;
import com.torbedor.iReader.idea.bean.IdeaBase;
import com.torbedor.iReader.idea.bean.IdeaCounter;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.OldHighLightCache;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class IdeaManager {
    private BookItem book;
    private static final String TAG = "IdeaManager";
    /**
     * Handed by reference to PercentIdeaManager. The highlight methods below and loadAll add ids
     * to it and remove ids from it.
     */
    private TreeSet<String> highLightUniques = new TreeSet<>();
    /**
     * Handed to ParagraphIdeaLoader. loadAll is the only method here that adds to it.
     */
    private TreeSet<String> ideaUniques = new TreeSet<>();
    private ParagraphIdeaLoader chapterManager;
    private PercentIdeaManager percentManager;
    private HighLightIndex highLightStore;
    private OldHighLightCache bookmarkStore;
    private IdeaCounter noteStore;
    private IdeaUploader uploader;
    private IdeaCache cache;

    public interface IdeaListCallback {
        void onIdeasLoaded(boolean success, ArrayList<IdeaBase> items, int chapterId, int page, boolean finished);
    }

    /**
     * IdeaLoadListener calls this with success true and the returned note ids, or with null when
     * the response had no data.
     */
    public interface ChapterIdsCallback {
        void onChapterIdsLoaded(boolean success, ArrayList<Integer> chapterIds);
    }

    /**
     * The percent loader gets the count store and the highlight id set, while the paragraph loader
     * gets the highlight store and the idea id set.
     */
    public IdeaManager(BookItem bookItem) {
        book = bookItem;
        uploader = new IdeaUploader(book);
        highLightStore = new HighLightIndex(book);
        noteStore = new IdeaCounter(book);
        bookmarkStore = new OldHighLightCache(book);
        percentManager = new PercentIdeaManager(book, highLightUniques);
        percentManager.setCounter(noteStore);
        chapterManager = new ParagraphIdeaLoader(book, ideaUniques);
        chapterManager.setIdeaBook(highLightStore);
        cache = new IdeaCache(book);
    }

    /**
     * Unless skipUpdate is set, a public idea with a remark first raises its loader's count. A
     * BookHighLight is then stored through removeHighLight and is uploaded only when its mIdea
     * exists with a non-zero ideaCount; other ideas are uploaded directly.
     */
    public void saveIdea(IdeaItem ideaItem, boolean skipUpdate, IdeaUploader.UploadCallback callback) {
        if (ideaItem == null) {
            return;
        }
        if (!skipUpdate && !ideaItem.isPrivate() && !TextUtils.isEmpty(ideaItem.remark)) {
            updateIdeaState(ideaItem, true);
        }
        if (ideaItem instanceof BookHighLight) {
            BookHighLight highLight = (BookHighLight) ideaItem;
            removeHighLight(highLight);
            if (highLight.mIdea == null || highLight.mIdea.ideaCount == 0) {
                return;
            }
        }
        uploader.uploadIdea(ideaItem, callback);
    }

    /**
     * Mirrors saveIdea: unless skipUpdate is set, the count is lowered for a public idea with a
     * remark, and then the uploader discards the idea. The highlight store and id sets are not
     * touched.
     */
    public void deleteIdea(IdeaItem ideaItem, boolean skipUpdate, IdeaUploader.UploadCallback callback) {
        if (ideaItem == null) {
            return;
        }
        LOG.I(TAG, "uploadDel " + ideaItem.getRemark());
        if (!skipUpdate && !ideaItem.isPrivate() && !TextUtils.isEmpty(ideaItem.remark)) {
            updateIdeaState(ideaItem, false);
        }
        uploader.discardIdea(ideaItem, callback);
    }

    /**
     * Only the percent loader starts a chapter load here. The paragraph index is only handed to
     * the pending-refresh cache, with the same callback.
     */
    public void refreshIdeas(int chapterId, ChapterIdsCallback callback) {
        percentManager.loadIdeas(chapterId, callback);
        refreshPending(chapterId, callback);
    }

    /**
     * Arguments are forwarded by position: offset becomes requestIdeas' chapterId, chapterId its
     * val, limit its page, count its size and unique its url.
     */
    public void loadHighLightIdeas(int offset, double chapterId, BookHighLight highLight, int limit, int count, String unique, IdeaListCallback callback) {
        chapterManager.requestIdeas(offset, Double.valueOf(chapterId), highLight, limit, count, unique, callback);
    }

    /**
     * percent goes in the val position and chapterId in the anchor position of requestIdeas.
     */
    public void loadPercentIdeas(int offset, double chapterId, double percent, int limit, int count, String unique, IdeaListCallback callback) {
        percentManager.requestIdeas(offset, Double.valueOf(percent), Double.valueOf(chapterId), limit, count, unique, callback);
    }

    public int getHighLightCount(int chapterId, double percent, BookHighLight highLight) {
        if (chapterManager == null) {
            return 0;
        }
        return chapterManager.countIdeas(chapterId, Double.valueOf(percent), highLight);
    }

    /**
     * end is passed as the value and start as the anchor, the same order getPercentIdeas uses.
     */
    public int getPercentCount(int chapterId, double start, double end) {
        if (percentManager == null) {
            return 0;
        }
        return percentManager.countIdeas(chapterId, Double.valueOf(end), Double.valueOf(start));
    }

    public List<Integer> getPercentChapterIds(int chapterId, float start, float end) {
        if (percentManager == null) {
            return new ArrayList<>();
        }
        return percentManager.getChapterIds(chapterId, start, end);
    }

    public ArrayList<IdeaBase> getHighLightIdeas(int offset, double chapterId, BookHighLight highLight) {
        return chapterManager.getIdeas(offset, Double.valueOf(chapterId), highLight);
    }

    public ArrayList<IdeaBase> getPercentIdeas(int chapterId, double start, double end) {
        return percentManager.getIdeas(chapterId, Double.valueOf(end), Double.valueOf(start));
    }

    /**
     * anchorId is boxed to a Double group key. The result is true only when a group exists there
     * with at least one remark.
     */
    public boolean hasIdeaAt(int chapterId, int anchorId) {
        HighLightGroup cacheHighLight = null;
        if (highLightStore != null) {
            cacheHighLight = highLightStore.getGroup(chapterId, Double.valueOf(anchorId));
        }
        return cacheHighLight != null && cacheHighLight.getRemarkCount() > 0;
    }

    public void updateIdeaState(IdeaItem ideaItem, boolean added) {
        if (ideaItem == null) {
            return;
        }
        // Percent ideas truncate the group id to int, while paragraph ideas keep it as it is.
        // getIdeaData is read on each call, so an index replaced by reset is still reached.
        if (ideaItem.isPercent()) {
            percentManager.getIdeaData().updateCount(ideaItem.getChapterId(), (int) ideaItem.getGroupId(), added);
        } else {
            chapterManager.getIdeaData().updateCount(ideaItem.getChapterId(), ideaItem.getGroupId(), added);
        }
    }

    /**
     * Delegates to bookmarkStore.removeHighLight, and returns null once close has run.
     */
    public BookHighLight getHighLightById(long bookmarkId) {
        return bookmarkStore == null ? null : bookmarkStore.removeHighLight(bookmarkId);
    }

    public void addNote(PercentIdea note) {
        noteStore.addIdea(note);
    }

    public void removeNote(PercentIdea note) {
        noteStore.removeIdea(note);
    }

    public void addNoteAt(PercentIdea anchorCache, int count) {
        noteStore.updateCount(anchorCache, count);
    }

    /**
     * Gives the highlight a newly generated unique id, stores it in highLightStore and takes that
     * id out of highLightUniques.
     */
    public void removeHighLight(BookHighLight highLight) {
        if (highLight == null) {
            return;
        }
        highLight.unique = highLight.generateHighLightUniqueId();
        highLightStore.addHighLight(highLight);
        highLightUniques.remove(highLight.unique);
    }

    /**
     * Reverses addHighLight: the highlight leaves the store and a non-empty id goes back into
     * highLightUniques.
     */
    public void deleteHighLight(BookHighLight highLight) {
        if (highLight == null) {
            return;
        }
        highLightStore.removeHighLight(highLight);
        if (!TextUtils.isEmpty(highLight.unique)) {
            highLightUniques.add(highLight.unique);
        }
    }

    /**
     * Unlike removeHighLight, this keeps the existing unique id, and an empty id leaves the set
     * unchanged.
     */
    public void addHighLight(BookHighLight highLight) {
        highLightStore.addHighLight(highLight);
        if (!TextUtils.isEmpty(highLight.unique)) {
            highLightUniques.remove(highLight.unique);
        }
    }

    /**
     * Clears the highlight and count stores, but not the bookmark store or the id sets, so ids
     * from earlier calls stay. Each highlight's id goes to highLightUniques and every other item's
     * id to ideaUniques. Public items with a remark then pass through updateIdeaState with added
     * set to false.
     */
    public void loadAll(ArrayList<IdeaItem> items) {
        highLightStore.clear();
        noteStore.clear();
        int size = items.size();
        for (int index = 0; index < size; index++) {
            IdeaItem item = items.get(index);
            if (item instanceof BookHighLight) {
                highLightUniques.add(item.unique);
            } else {
                ideaUniques.add(item.unique);
            }
            if (!item.isPrivate() && !TextUtils.isEmpty(item.remark)) {
                updateIdeaState(item, false);
            }
        }
    }

    public BookHighLight findHighLightById(long bookmarkId) {
        return highLightStore == null ? null : highLightStore.findHighLightById(bookmarkId);
    }

    public void resetCache(boolean percentMode) {
        if (percentMode) {
            percentManager.reset();
        } else {
            chapterManager.reset();
        }
    }

    /**
     * Percent data goes first with the flag true, then paragraph data with false, both for the
     * same chapter and callback.
     */
    public void refreshPending(int chapterId, ChapterIdsCallback callback) {
        cache.refresh(percentManager.getIdeaData(), chapterId, true, callback);
        cache.refresh(chapterManager.getIdeaData(), chapterId, false, callback);
    }

    public void close(int mode) {
        // CHAPTER_ALL with no callback flushes every chapter before the cache is closed. Fields
        // are nulled only after that, since both steps need them.
        refreshPending(IdeaCache.CHAPTER_ALL, null);
        cache.close(mode);
        percentManager.release();
        chapterManager.release();

        book = null;
        uploader = null;
        percentManager = null;
        chapterManager = null;
        highLightStore = null;
        bookmarkStore = null;
        noteStore = null;
        highLightUniques = null;
        ideaUniques = null;
        cache = null;
    }

    public void saveAll() {
        highLightStore.loadGroups();
        noteStore.loadCounts();
        bookmarkStore.loadHighLights();
    }

    /**
     * Joins the remarks of the group at this anchor, or returns null when there is no group.
     */
    public String getNoteText(int chapterId, double anchorId) {
        HighLightGroup cacheHighLight = highLightStore.getGroup(chapterId, Double.valueOf(anchorId));
        return cacheHighLight == null ? null : cacheHighLight.joinRemarks();
    }

    public int getNoteCount(int chapterId, double anchorId) {
        // As in hasIdeaAt, anchorId is boxed as the group key, and a missing group gives 0.
        HighLightGroup cacheHighLight = highLightStore.getGroup(chapterId, Double.valueOf(anchorId));
        // The value returned is the group's remark count.
        return cacheHighLight == null ? 0 : cacheHighLight.getRemarkCount();
    }
}
