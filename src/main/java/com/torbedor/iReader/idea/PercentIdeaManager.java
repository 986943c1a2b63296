package com.torbedor.iReader.idea;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.IdeaBase;
import com.torbedor.iReader.idea.bean.IdeaComment;
import com.torbedor.iReader.idea.bean.IdeaCounter;
import com.torbedor.iReader.idea.bean.IdeaGroup;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.net.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import idea.PercentIdeaDao;
import idea.ServerIdeaDao;

/**
 * Ideas written at a place of a chapter given as a fraction of it (0 to 1), as the page's info bar
 * counts them: the value is the end of a range and the anchor its start. Local ideas come from
 * PercentIdeaDao and the counter, others' from the server's counts and pages.
 */
public class PercentIdeaManager extends IdeaLoader<Double> {
    private IdeaCounter counter;
    private IdeaPageRequest loadTask;

    public PercentIdeaManager(BookItem book, TreeSet<String> uniques) {
        super(book, uniques);
    }

    public void setCounter(IdeaCounter counter) {
        this.counter = counter;
    }

    /** Own ideas in [start, end] of the chapter, plus others' once the idea switch is on. */
    @Override
    public int countIdeas(int chapterId, Double end, Double start) {
        int local = counter == null ? 0 : counter.countInRange(chapterId, end, start, false);
        if (!SPHelper.getInstance().isIdeaSwitchOn() || book == null || book.mBookID == 0) {
            return local;
        }
        return local + getIdeaCount(chapterId, end, start);
    }

    /** The whole percents of the chapter in [start, end] where the server counts ideas. */
    public List<Integer> getChapterIds(int chapterId, float start, float end) {
        TreeSet<Integer> percents = new TreeSet<Integer>();
        ConcurrentHashMap<Double, Integer> groups = ideaData.getChapterCounts() == null ? null
                : ideaData.getChapterCounts().get(chapterId);
        if (groups != null) {
            for (Double key : groups.keySet()) {
                if (key != null && key >= start && key <= end) {
                    percents.add((int) Math.floor(key * 100));
                }
            }
        }
        return new ArrayList<Integer>(percents);
    }

    @Override
    public void requestIdeas(final int chapterId, final Double end, final Double start, final int page, final int size,
                             String uniques, final IdeaManager.IdeaListCallback callback) {
        if (book == null || book.mBookID == 0) {
            if (callback != null) {
                callback.onIdeasLoaded(true, null, page, 0, true);
            }
            return;
        }
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new IdeaPageRequest(book.mBookID, chapterId, end);
        loadTask.setListener(new TaskListener<IdeaGroup>() {
            @Override
            public void onHttpEvent(HttpRequest request, int event, Object data) {
            }

            @Override
            public TaskResult<IdeaGroup> onResult(TaskResult<IdeaGroup> result) {
                return result;
            }

            @Override
            public void onComplete(TaskResult<IdeaGroup> result) {
                loadTask = null;
                ArrayList<IdeaComment> ideas = filterOwnIdeas(chapterId, end, result.data.getIdeas());
                ArrayList<IdeaBase> merged = getMergedIdeas(chapterId, end, start, ideas);
                if (callback != null) {
                    callback.onIdeasLoaded(true, merged, page, result.data.getIndex(),
                            page * size >= result.data.getIndex());
                }
            }

            @Override
            public void onError(int code, String msg) {
                loadTask = null;
                if (callback != null) {
                    callback.onIdeasLoaded(false, null, page, 0, false);
                }
            }
        });
        StringBuilder body = new StringBuilder();
        body.append("bookId=").append(book.mBookID);
        body.append("&usr=").append(Account.getInstance().getUserName());
        body.append("&chapterId=").append(chapterId);
        body.append("&size=").append(size);
        body.append("&value=").append(buildPageValue(chapterId, end, start, page, size));
        body.append("&page=").append(page);
        if (page == 1 && uniques != null) {
            body.append("&uuids=").append(uniques);
        }
        try {
            loadTask.post(URL.appendURLParam(getUrlPath()), body.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean hasIdea(int chapterId, Double val, String unique) {
        return PercentIdeaDao.getInstance().existsUnique(unique);
    }

    /** Sum of the counts kept for the chapter at places in [start, end]. */
    @Override
    protected int getCachedCount(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> counts, int chapterId,
                                 Double end, Double start) {
        ConcurrentHashMap<Double, Integer> groups = counts == null ? null : counts.get(chapterId);
        if (groups == null) {
            return 0;
        }
        int total = 0;
        for (java.util.Map.Entry<Double, Integer> entry : groups.entrySet()) {
            double key = entry.getKey();
            if (key >= (start == null ? 0 : start) && key <= end) {
                total += entry.getValue();
            }
        }
        return total;
    }

    @Override
    protected int getRemoteCount(int chapterId, Double end, Double start) {
        return getIdeaCount(chapterId, end, start);
    }

    @Override
    protected String getBaseUrl() {
        return URL.URL_IDEA_NUM_PERCENT;
    }

    @Override
    protected String buildPageValue(int chapterId, Double end, Double start, int page, int size) {
        return (start == null ? 0 : start) + "," + end;
    }

    @Override
    protected ArrayList<IdeaComment> fetchRemoteIdeas(int chapterId, Double end, Double start, ArrayList<IdeaComment> comments) {
        return filterOwnIdeas(chapterId, end, comments);
    }

    @Override
    protected int getPageCount(int chapterId, Double end, Double start) {
        return getRemoteCount(chapterId, end, start);
    }

    @Override
    protected String getUrlPath() {
        return URL.URL_IDEA_LIST_PERCENT;
    }

    @Override
    protected String getPageParam() {
        return null;
    }

    @Override
    protected ArrayList<IdeaItem> loadLocalIdeas(int chapterId, Double end, Double start) {
        ArrayList<PercentIdea> ideas = PercentIdeaDao.getInstance().findByChapterRange(book.mID, chapterId,
                start == null ? 0 : start, end);
        return ideas == null ? null : new ArrayList<IdeaItem>(ideas);
    }

    @Override
    protected ArrayList<IdeaComment> loadRemoteIdeas(int chapterId, Double end, Double start) {
        return ServerIdeaDao.getInstance().findByChapterAndGroupRange(book.mBookID, chapterId, start == null ? 0 : start, end);
    }

    @Override
    public void release() {
        super.release();
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
    }
}
