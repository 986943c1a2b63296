/*
 * Handles the response to the chapter request that IdeaLoader.loadIdeas starts. onResult rewrites
 * the book's stored chapters in the idea database. onComplete merges the returned index into the
 * loader's in-memory data and reports the note ids. onComplete and onError both clear the loader's
 * pending chapter list and drop its request reference.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.IdeaIndex;
import com.torbedor.net.HttpRequest;
import idea.IdeaDbManager;
import idea.ServerIdeaDao;

class IdeaLoadListener implements TaskListener<IdeaIndex> {
    final IdeaLoader loader;
    final IdeaManager.ChapterIdsCallback callback;

    IdeaLoadListener(IdeaLoader ideaLoader, IdeaManager.ChapterIdsCallback chapterIdsCallback) {
        this.loader = ideaLoader;
        this.callback = chapterIdsCallback;
    }

    @Override
    public void onHttpEvent(HttpRequest task, int curr, Object data) {
    }

    @Override
    public TaskResult<IdeaIndex> onResult(TaskResult<IdeaIndex> res) {
        IdeaDbManager.getInstance().createDatabase(false);
        // Old chapters are deleted before new groups are inserted. When the result has no data,
        // the note ids are passed as null, and loader.localOnly is passed through as it is.
        ServerIdeaDao.getInstance().deleteChapters(loader.book.mBookID, loader.localOnly, res.data == null ? null : res.data.getNoteIds());
        if (res.data != null) {
            ServerIdeaDao.getInstance().insert(res.data.getIdeaGroups());
        }
        return res;
    }

    @Override
    public void onComplete(TaskResult<IdeaIndex> res) {
        // A failing merge is only printed, so the pending list is still cleared, the callback
        // still fires with success true and the request is still released.
        try {
            loader.ideaData.merge(res.data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loader.chapterIds.clear();
        if (callback != null) {
            callback.onChapterIdsLoaded(true, res.data == null ? null : res.data.getNoteIds());
        }
        loader.request = null;
    }

    @Override
    public void onError(int state, String err) {
        // Unlike onComplete, no callback is invoked here.
        loader.chapterIds.clear();
        loader.request = null;
    }
}
