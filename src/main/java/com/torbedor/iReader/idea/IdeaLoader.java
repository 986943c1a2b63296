/*
 * Loads and merges reader ideas for one book, while subclasses supply the URLs, counts and local
 * or remote lists for their own anchor type T. loadIdeas picks a window of unloaded chapters
 * around the current one and records it in chapterIds. It then starts an IdeaJsonParser whose
 * IdeaLoadListener later merges the response into ideaData and clears chapterIds and request.
 * getIdeas and getMergedIdeas join local notes with remote comments through mergeIdeas.
 * cancelRequest, release and reset share the single request slot, and a new load cancels the
 * previous request before deciding whether to start another.
 */
package com.torbedor.iReader.idea;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.IdeaBase;
import com.torbedor.iReader.idea.bean.IdeaComment;
import com.torbedor.iReader.idea.bean.IdeaIndex;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import app.cloud.sync.CloudSyncUtils;
import reader.helper.BookFormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public abstract class IdeaLoader<T> {
    protected BookItem book;
    protected IdeaIndex ideaData;
    /**
     * A raw comparator that mergeIdeas uses on both the IdeaItem and the IdeaComment lists.
     */
    private Comparator timeComparator = new IdeaTimeComparator(this);
    /**
     * The chapter request in flight. It is package-private so IdeaLoadListener can null it when
     * the request finishes or fails.
     */
    IdeaJsonParser request;
    /**
     * Holds the chapters of the current request. buildChapterUrl only appends to it;
     * IdeaLoadListener and reset clear it, but cancelRequest does not.
     */
    protected ArrayList<Integer> chapterIds;
    /**
     * Only tested for emptiness, in filterOwnIdeas.
     */
    private String bookKey;
    /**
     * These ranges are static, so they are shared by every loader. buildChapterUrl reads them as
     * chapters behind, chapters ahead and the width of the requested window.
     */
    public static int backRange = 1;
    public static int forwardRange = 1;
    public static int extraRange = 4;
    /**
     * Passed to the request and to the listener's deleteChapters call. In mergeIdeas it decides
     * whether an own comment is dropped only when a matching local note exists.
     */
    protected boolean localOnly;
    /**
     * The constructor's limit set, held by reference, so changes its owner makes later are seen
     * here.
     */
    protected TreeSet<String> filterSet;

    public IdeaLoader(BookItem book, TreeSet<String> limit) {
        this.book = book;
        ideaData = new IdeaIndex();
        chapterIds = new ArrayList<>();
        bookKey = CloudSyncUtils.getBookMd5(book);
        filterSet = limit;
    }

    public IdeaIndex getIdeaData() {
        return ideaData;
    }

    public void loadIdeas(int chapterId, IdeaManager.ChapterIdsCallback callback) {
        if (book == null) {
            return;
        }
        // Returns when isSupportedType is true for the book id, before any request is cancelled.
        if (BookFormatUtils.isSupportedType(book.mBookID)) {
            return;
        }
        // The cancel comes before the switch, network and chapter checks, so a call that stops at
        // those checks still leaves no request running.
        cancelRequest();
        // A net type of -1 stops the load, and so does a chapter id of 0 or below.
        if (!SPHelper.getInstance().isIdeaSwitchOn() || getDeviceState() == -1 || chapterId <= 0) {
            return;
        }
        // setUrl receives whatever buildChapterUrl returns, which is null when no unloaded window
        // is found.
        request = new IdeaJsonParser(book, localOnly);
        request.setCallback(new IdeaLoadListener(this, callback));
        request.setUrl(buildChapterUrl(chapterId));
    }

    // Collects the chapters near chapterId whose ideas are not loaded yet and builds the signed request URL.
    private String buildChapterUrl(int chapterId) {
        // With the default ranges and nothing loaded, chapterId 5 gives min 4, max 5, then a
        // window of 4..8.
        int min = Math.max(1, chapterId - backRange);
        // If the current chapter is already loaded, the search starts just after it.
        if (ideaData.containsNoteId(chapterId)) {
            min = chapterId + 1;
        }
        int max = min + forwardRange;
        // Moves min past loaded chapters, at most up to min + forwardRange.
        for (int index = min; index <= max && ideaData.containsNoteId(index); index++) {
            min++;
        }
        // The first gap lies beyond the forward range. For example, with chapterId 5 and chapters
        // 5 and 6 loaded, min goes from 6 to 7, which exceeds 6, so null is returned.
        if (min > chapterId + forwardRange) {
            return null;
        }
        int min2 = min;
        max = min + extraRange;
        // The scan runs downward, so the last hit is the lowest loaded chapter at or above min,
        // and max ends just before it. With min 4 and chapters 5 and 7 loaded, max becomes 6 and
        // then 4.
        for (int index = max; index >= min; index--) {
            if (ideaData.containsNoteId(index)) {
                max = index - 1;
            }
        }
        if (min2 > max) {
            return null;
        }
        // chapterIds records the whole range min2..max, and the URL loop below lists the same range.
        for (int index = min2; index <= max; index++) {
            chapterIds.add(index);
        }
        String url = getBaseUrl() + "bookId=" + book.mBookID;
        StringBuilder builder = new StringBuilder();
        for (int index = min2; index <= max; index++) {
            builder.append(index);
            builder.append(",");
        }
        // Drops the trailing comma, so the window 4..8 is sent as 4,5,6,7,8.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        url += "&chapterIds=" + builder.toString();
        // URL.appendURLParamWithSign signs the URL over the usr, bookId and chapterIds parameter
        // names.
        url = URL.appendURLParamWithSign(url, "usr", "bookId", "chapterIds");
        return url;
    }

    /**
     * Builds the paging URL from getUrlPath. An empty buildPageValue result returns an empty
     * string instead of a URL.
     */
    protected String buildRequestUrl(int chapterId, Double val, T note, int page, int size) {
        String url = URL.appendURLParam(getUrlPath());
        String referId = buildPageValue(chapterId, val, note, page, size);
        if (TextUtils.isEmpty(referId)) {
            return "";
        }
        url += "&bookId=" + book.mBookID;
        url += "&usr=" + Account.getInstance().getUserName();
        url += "&chapterId=" + chapterId;
        url += "&size=" + size;
        url += "&value=" + referId;
        // A non-null getPageParam replaces the page number.
        url += "&page=" + (getPageParam() == null ? page : getPageParam());
        return url;
    }

    /**
     * Adds the value getCachedCount finds in the delta map to the one it finds in the count map. A
     * sum below zero reads as 0: count 2 and delta -3 give 0.
     */
    protected int getIdeaCount(int chapterId, Double val, T note) {
        int count = getCachedCount(ideaData.getChapterDeltas(), chapterId, val, note);
        count += getCachedCount(ideaData.getChapterCounts(), chapterId, val, note);
        return Math.max(count, 0);
    }

    /**
     * Local notes are always loaded, but remote comments only while the idea switch is on. A
     * failure in loadRemoteIdeas is printed and leaves comments null, so the local notes are still
     * returned.
     */
    public ArrayList<IdeaBase> getIdeas(int chapterId, Double val, T highLight) {
        ArrayList<IdeaItem> notes = loadLocalIdeas(chapterId, val, highLight);
        boolean ideaSwitchOn = SPHelper.getInstance().isIdeaSwitchOn();
        ArrayList<IdeaComment> comments = null;
        if (ideaSwitchOn) {
            try {
                comments = loadRemoteIdeas(chapterId, val, highLight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mergeIdeas(notes, comments);
    }

    /**
     * Merges the same way as getIdeas, but with comments the caller already has; with the switch
     * off they are ignored. mergeIdeas may shorten the caller's list in place.
     */
    protected ArrayList<IdeaBase> getMergedIdeas(int chapterId, Double val, T highLight, ArrayList<IdeaComment> comments) {
        ArrayList<IdeaItem> notes = loadLocalIdeas(chapterId, val, highLight);
        if (!SPHelper.getInstance().isIdeaSwitchOn()) {
            comments = null;
        }
        return mergeIdeas(notes, comments);
    }

    // The user's own comments are folded into the matching local notes; the rest are listed after them.
    private ArrayList<IdeaBase> mergeIdeas(ArrayList<IdeaItem> notes, ArrayList<IdeaComment> comments) {
        // Null is returned here only when both inputs are null.
        if (comments == null && notes == null) {
            return null;
        }
        if (notes != null) {
            // Every note and comment gets remarkFormat parsed from its HTML remark.
            Iterator<IdeaItem> it = notes.iterator();
            while (it.hasNext()) {
                IdeaItem note = it.next();
                note.remarkFormat = ZyEditorHelper.fromHtml(note.remark);
            }
        }
        if (comments != null) {
            Iterator<IdeaComment> it2 = comments.iterator();
            while (it2.hasNext()) {
                IdeaComment comment = it2.next();
                comment.remarkFormat = ZyEditorHelper.fromHtml(comment.remark);
            }
        }
        ArrayList<IdeaBase> ideas = new ArrayList<>();
        // notes is non-null here because of the first check. An empty notes list yields an empty
        // list, not null as in the final return.
        if (comments == null) {
            Collections.sort(notes, timeComparator);
            ideas.addAll(notes);
            return ideas;
        }
        String user = Account.getInstance().getUserName();
        for (int index = 0; index < comments.size(); index++) {
            IdeaComment comment = comments.get(index);
            String userId = comment.getUserId();
            // A comment counts as the user's own when its user id matches the account name
            // ignoring case, or when it has no cycle id.
            if ((!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase(user)) || TextUtils.isEmpty(comment.getCycleId())) {
                // Outside localOnly mode, every such comment is removed from the caller's list
                // whether or not a note matches. The index-- keeps the next element from being
                // skipped.
                if (!localOnly) {
                    comments.remove(index);
                    index--;
                    int count = notes == null ? 0 : notes.size();
                    for (int itx = 0; itx < count; itx++) {
                        // The first note with the same unique id, ignoring case, takes the
                        // comment's topic, circle, like, author, VIP and level fields.
                        if (notes.get(itx).getUnique().equalsIgnoreCase(comment.getUnique())) {
                            notes.get(itx).topic_id = comment.topic_id;
                            notes.get(itx).circle_id = comment.circle_id;
                            notes.get(itx).likeNum = comment.likeNum;
                            notes.get(itx).isAuthor = comment.isAuthor;
                            notes.get(itx).liked = comment.liked;
                            notes.get(itx).is_vip = comment.is_vip;
                            notes.get(itx).level = comment.level;
                            break;
                        }
                    }
                } else if (notes != null) {
                    int count = notes.size();
                    for (int itx = 0; itx < count; itx++) {
                        if (notes.get(itx).getUnique().equalsIgnoreCase(comment.getUnique())) {
                            comments.remove(index);
                            index--;
                            notes.get(itx).topic_id = comment.topic_id;
                            notes.get(itx).circle_id = comment.circle_id;
                            notes.get(itx).likeNum = comment.likeNum;
                            notes.get(itx).isAuthor = comment.isAuthor;
                            notes.get(itx).liked = comment.liked;
                            notes.get(itx).is_vip = comment.is_vip;
                            notes.get(itx).level = comment.level;
                            break;
                        }
                    }
                }
            }
        }
        // Notes come before comments, each group sorted newest first, and an empty result gives
        // null.
        if (notes != null) {
            Collections.sort(notes, timeComparator);
            ideas.addAll(notes);
        }
        Collections.sort(comments, timeComparator);
        ideas.addAll(comments);
        return ideas.size() == 0 ? null : ideas;
    }

    /**
     * Removes the current user's comments in place. A comment with a non-empty unique id stays
     * only when filterSet is null or lacks that id and hasIdea confirms it for this anchor.
     * Comments by others or without a unique id are kept, and an empty bookKey returns the list
     * unchanged.
     */
    protected ArrayList<IdeaComment> filterOwnIdeas(int chapterId, Double val, ArrayList<IdeaComment> comments) {
        if (comments == null || TextUtils.isEmpty(bookKey)) {
            return comments;
        }
        String user = Account.getInstance().getUserName();
        int size = comments.size();
        for (int index = 0; index < size; index++) {
            IdeaComment comment = comments.get(index);
            String userId = comment.userId;
            String unique = comment.unique;
            if (!TextUtils.isEmpty(unique) && userId != null && userId.equalsIgnoreCase(user)) {
                if (filterSet == null || !filterSet.contains(comment.getUnique())) {
                    if (hasIdea(chapterId, val, unique)) {
                        continue;
                    }
                }
                // index and size both step back, so the loop re-reads the slot the removal shifted
                // into and stops at the new end.
                comments.remove(comment);
                index--;
                size--;
            }
        }
        return comments;
    }

    private int getDeviceState() {
        return Device.getCurrentNetType();
    }

    public void cancelRequest() {
        // Because request is nulled, a second call does nothing.
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    public void release() {
        cancelRequest();
    }

    /** Drops the loaded idea counts and chapters, so they are requested again. */
    public void reset() {
        cancelRequest();
        // A fresh IdeaIndex replaces the old one, so callers must fetch it again through
        // getIdeaData rather than keep a reference.
        ideaData = new IdeaIndex();
        chapterIds.clear();
    }

    /**
     * Subclass hooks. getBaseUrl, buildPageValue, getUrlPath and getPageParam feed the URL
     * builders above. getIdeaCount calls getCachedCount once per map, filterOwnIdeas calls
     * hasIdea, and getIdeas calls loadLocalIdeas and loadRemoteIdeas.
     */
    public abstract void requestIdeas(int chapterId, Double val, T highLight, int page, int size, String url, IdeaManager.IdeaListCallback callback);

    public abstract int countIdeas(int chapterId, Double val, T highLight);

    protected abstract boolean hasIdea(int chapterId, Double val, String unique);

    protected abstract int getCachedCount(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> counts, int chapterId, Double val, T highLight);

    protected abstract int getRemoteCount(int chapterId, Double val, T highLight);

    protected abstract String getBaseUrl();

    protected abstract String buildPageValue(int chapterId, Double val, T note, int page, int size);

    protected abstract ArrayList<IdeaComment> fetchRemoteIdeas(int chapterId, Double val, T highLight, ArrayList<IdeaComment> comments);

    protected abstract int getPageCount(int chapterId, Double val, T highLight);

    protected abstract String getUrlPath();

    protected abstract String getPageParam();

    protected abstract ArrayList<IdeaItem> loadLocalIdeas(int chapterId, Double val, T highLight);

    /**
     * getIdeas catches and prints any exception thrown from here.
     */
    protected abstract ArrayList<IdeaComment> loadRemoteIdeas(int chapterId, Double val, T highLight);
}
