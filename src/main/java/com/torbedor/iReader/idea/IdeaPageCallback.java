/*
 * Handles one page of paragraph ideas requested by ParagraphIdeaLoader. onResult adds placeholders
 * for the user's local remarks that the server page lacks, then writes the page to the server-idea
 * database. onComplete updates the loader's in-memory list and group data and reports the page to
 * the caller. Completion and error both clear loader.loadTask, so the loader no longer holds this
 * request as pending.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.IdeaComment;
import com.torbedor.iReader.idea.bean.IdeaGroup;
import com.torbedor.net.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

class IdeaPageCallback implements TaskListener<IdeaGroup> {

	final ParagraphIdeaLoader loader;
	final int chapterIndex;
	final Double percent;
	final BookHighLight highLight;
	final int pageIndex;
	final int pageSize;
	final IdeaManager.IdeaListCallback callback;

	IdeaPageCallback(ParagraphIdeaLoader loader, int chapterIndex,
			Double percent, BookHighLight highLight, int pageIndex, int pageSize,
			IdeaManager.IdeaListCallback callback) {
		this.loader = loader;
		this.chapterIndex = chapterIndex;
		this.percent = percent;
		this.highLight = highLight;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.callback = callback;
	}

	@Override
	public void onHttpEvent(HttpRequest req, int what, Object obj) {
		//do nothing
	}

	@Override
	public TaskResult<IdeaGroup> onResult(TaskResult<IdeaGroup> result) {
		//1.过滤私有,无批注本地新的
		ArrayList<IdeaComment> newList = loader.collectNewIdeas(chapterIndex, percent, highLight , result.data.getIdeas());
		if (result.data.getIdeas() == null || newList != null) {
			result.data.addIdeas(newList);
		}
		//2.存数据库
		idea.IdeaDbManager.getInstance().createDatabase(false);
		// On the first page the stored group for this book, chapter and percent is deleted first,
		// so a reload replaces old rows instead of adding to them.
		if (pageIndex == 1) {				
			idea.ServerIdeaDao.getInstance().deleteGroup(loader.book.mBookID, loader.localOnly, chapterIndex, percent);
		}
		idea.ServerIdeaDao.getInstance().insert(loader.filterOwnIdeas(chapterIndex, percent, result.data.getIdeas()));
		return result;
	}

	@Override
	public void onComplete(TaskResult<IdeaGroup> result) {
		//1.内存缓存
		if (pageIndex == 1) {
			// Page 1 replaces the accumulated list; later pages append to it, creating the list if
			// no first page was kept.
			loader.loadedIdeas = result.data.getIdeas();
		} else {
			if (loader.loadedIdeas == null) {
				loader.loadedIdeas = new ArrayList<IdeaComment>();
			}
			loader.loadedIdeas.addAll(result.data.getIdeas());
		}
		HashMap groups = new HashMap();
		groups.put(percent, loader.loadedIdeas);
		//加载完毕
		if (pageIndex * pageSize >= result.data.getIndex()) {
			// Reached once the pages cover the reported total: page 3 of size 20 with index 45
			// gives 60 >= 45, so the group is pushed to ideaData with that total.
			loader.ideaData.updateGroups(chapterIndex, groups, result.data.getIndex());
		}
		//2.回调
		boolean lastPage = pageIndex * pageSize >= result.data.getIndex();
		if (callback != null) {
			// The callback gets the full page of ideas.
			callback.onIdeasLoaded(true, (ArrayList) result.data.getIdeas()
					, pageIndex, result.data.getIndex(), lastPage);
		}		
		loader.loadTask = null;		
	}

	@Override
	public void onError(int code, String msg) {
		if (callback != null) {
			callback.onIdeasLoaded(false, null, pageIndex, 0, false);
		}
		loader.loadTask = null;
	}

}
