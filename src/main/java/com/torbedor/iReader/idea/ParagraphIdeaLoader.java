/*
 * Loads and counts paragraph-level ideas for one book by combining a local highlight index, set
 * through setIdeaBook, with pages fetched from the server. requestIdeas builds an IdeaPageRequest.
 * Its IdeaPageCallback calls back into collectNewIdeas and filterOwnIdeas, stores rows through
 * ServerIdeaDao and fills loadedIdeas. Only one request is kept in loadTask, and starting another
 * one or releasing the loader cancels it. The Object-typed overrides cast their item to
 * BookHighLight and delegate to typed helpers.
 */
package com.torbedor.iReader.idea;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.bean.HighLightGroup;
import com.torbedor.iReader.idea.bean.HighLightIndex;
import com.torbedor.iReader.idea.bean.IdeaComment;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.read.Book.BookItem;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class ParagraphIdeaLoader extends IdeaLoader {
	
	/**
	 * Local highlight index. When it is null, counts fall back to 0 and collectNewIdeas returns
	 * null, but hasIdea needs it to be set.
	 */
	private HighLightIndex ideaBook;
	/**
	 * Pending page request; it is cleared by getDeviceState and by the callback when the request
	 * finishes or fails.
	 */
	IdeaPageRequest loadTask;
	/**
	 * Ideas gathered across the pages of the current group; replaced when page 1 arrives.
	 */
	ArrayList<IdeaComment> loadedIdeas;

	public ParagraphIdeaLoader(BookItem book, TreeSet groups) {
		super(book, groups);
		localOnly = false;
	}
	
	/**
	 * 设置索引
	 */
	public void setIdeaBook(HighLightIndex ideaBook) {
		this.ideaBook = ideaBook;
	}
	
	@Override
	protected String getBaseUrl() {
		return URL.URL_IDEA_NUM_PARAGRAPH;
	}
	
	@Override
	protected String getPageParam() {
		return null;
	}
	
	@Override
	protected String getUrlPath() {
		return URL.URL_IDEA_LIST_PARAGRAPH_V720;
	}
	
	@Override
	public void requestIdeas(int chapterIndex , Double percent , Object item , int page , int size , String uuids, IdeaManager.IdeaListCallback callback) {
		requestIdeas(chapterIndex, percent, (BookHighLight) item, page, size, uuids, callback);
	}
	
	public void requestIdeas(int chapterIndex , Double percent , BookHighLight item , int page , int size , String uuids, IdeaManager.IdeaListCallback callback) {
		// Without a book id nothing is requested: the callback reports success, a null list, a
		// total of 0 and the last page.
		if (book == null || book.mBookID == 0) {
			if (callback != null) {
				callback.onIdeasLoaded(true, null, page, 0, true);
			}
			return;
		}
		// Cancels and drops any earlier request before starting a new one.
		getDeviceState();
		loadTask = new IdeaPageRequest(book.mBookID, chapterIndex, percent);
		loadTask.setListener(new IdeaPageCallback(this ,chapterIndex, percent, item, page, size, callback));
		String value = buildIdeaValue(chapterIndex, percent, item, page, size);
		// Form body. uuids is sent only with page 1, so page 2 of size 20 sends bookId, usr,
		// chapterId, size=20, value and page=2.
		StringBuffer buf = new StringBuffer();
		buf.append("bookId=" + book.mBookID);
		buf.append("&usr="+ Account.getInstance().getUserName());
		buf.append("&chapterId=" + chapterIndex);
		buf.append("&size=" + size);
		buf.append("&value="+value);
		buf.append("&page="+page);
		if (page == 1) {
			buf.append("&uuids="+uuids);
		}
		try {
			loadTask.post(URL.appendURLParam(getUrlPath()), buf.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取批注数
	 */
	public int countIdeas(int chapterIndex , Double percent , BookHighLight item) {
		// With the idea switch off or no book id, only the local remarks of the paragraph group
		// count.
		if (!SPHelper.getInstance().isIdeaSwitchOn() || book.mBookID == 0) {
			return noteCount(chapterIndex, percent, item);
		}
		if (item == null) {
			//取当前段落的批注数
			return getIdeaCount(chapterIndex, percent, item);
		} 
		int bookTotal = getIdeaCount(chapterIndex, percent, item);
		int localTotal = noteCount(chapterIndex, percent, item);
		HighLightGroup group = ideaBook != null ? ideaBook.getGroup(chapterIndex, percent) : null;
		// For the first highlight of its group, the server remarks are the book total minus the
		// group's remark total. For example, bookTotal 10, remark total 3 and local 2 give max(2,
		// 7 + 2) = 9. Other highlights show only their local remarks.
		if (containsIdea(chapterIndex, percent, item)) {
			return Math.max(localTotal, (bookTotal - group.getRemarkTotal()) + localTotal);
		}
		return localTotal;
	}
	
	protected int noteCount(int chapterIndex , Double percent , BookHighLight item) {
		// percent is read only when an index is set; a missing group counts 0.
		HighLightGroup group = ideaBook == null ? null : ideaBook.getGroup(chapterIndex, percent.doubleValue());
		if (group == null) {
			return 0;
		}
		return group.getRemarkCount();
	}

	@Override
	public int countIdeas(int chapterIndex, Double percent, Object item) {
		return countIdeas(chapterIndex, percent, (BookHighLight) item);
	}

	@Override
	protected int getRemoteCount(int chapterIndex, Double percent, Object item) {
		return noteCount(chapterIndex, percent, (BookHighLight) item);
	}

	@Override
	protected int getPageCount(int chapterIndex, Double percent, Object item) {
		return privateFlag(chapterIndex, percent, (BookHighLight) item);
	}

	/**
	 * Returns 1 only for a private highlight with remark text, otherwise 0.
	 */
	protected int privateFlag(int chapterIndex, Double percent, BookHighLight item) {
		if (item == null || TextUtils.isEmpty(item.remark) || !item.isPrivate()){
			return 0;
		}
		return 1;
	}

	@Override
	protected int getCachedCount(ConcurrentHashMap cache, int chapterIndex, Double percent, Object item) {
		return cachedCount(cache, chapterIndex, percent, (BookHighLight) item);
	}

	/**
	 * Looks up by chapter and then by percent; a null cache or any missing level gives 0.
	 */
	protected int cachedCount(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> cache, int chapterIndex, Double percent, BookHighLight item) {
		if (cache == null) {
			return 0;
		}
		ConcurrentHashMap<Double, Integer> groups = cache.get(chapterIndex);
		Integer count = null;
		if (groups != null) {
			count = groups.get(percent);
		}
		return count !=null ? count : 0;
	}

	@Override
	protected ArrayList loadLocalIdeas(int chapterIndex, Double percent, Object item) {
		return wrapHighLight(chapterIndex, percent, (BookHighLight) item);
	}

	/**
	 * A null item gives null rather than an empty list.
	 */
	protected ArrayList<IdeaItem> wrapHighLight(int chapterIndex, Double percent, BookHighLight item) {
		ArrayList<IdeaItem> lights = null;
		if (item != null) {
			lights = new ArrayList<IdeaItem>();
			lights.add(item);
		}
		return lights;
	}

	@Override
	protected ArrayList loadRemoteIdeas(int chapterIndex, Double percent, Object item) {
		return queryIdeas(chapterIndex, percent, (BookHighLight) item);
	}

	protected ArrayList<IdeaComment> queryIdeas(int chapterIndex, Double percent, BookHighLight item) {
		// An item that carries mIdea uses that idea's groupId as the group. Only the group's first
		// highlight gets the stored ideas; other items get null.
		if (item != null && item.mIdea != null) {
			percent = item.mIdea.groupId;
			if (!containsIdea(chapterIndex, percent, item)){
				return null;
			}
		}
		return idea.ServerIdeaDao.getInstance().findByChapterAndGroup(book.mBookID, chapterIndex, percent);
	}

	@Override
	protected String buildPageValue(int chapterIndex, Double percent, Object item ,
			int page , int size) {
		return buildIdeaValue(chapterIndex, percent, (BookHighLight) item, page, size);
	}

	protected String buildIdeaValue(int chapterIndex, Double percent, BookHighLight item ,
			int page , int size) {
		// Only percent is used. BigDecimal(double) prints the exact binary value, so 0.5 becomes
		// "0.5" but 0.1 gives its long exact expansion.
		return String.valueOf(new BigDecimal(percent.doubleValue()));
	}

	@Override
	protected ArrayList fetchRemoteIdeas(int chapterIndex, Double percent, Object item , ArrayList ideaList) {
		return collectNewIdeas(chapterIndex, percent, (BookHighLight) item, ideaList);
	}

	/**
	 * Returns placeholders for the user's public, remarked local highlights that the server list
	 * lacks. It returns null when there is no index, no logged-in user or no local group, and an
	 * empty list when all of them are present.
	 */
	protected ArrayList<IdeaComment> collectNewIdeas(int chapterIndex, Double percent, BookHighLight item , ArrayList<IdeaComment> ideaList) {
		String user = Account.getInstance().getUserName();
		if (ideaBook == null || TextUtils.isEmpty(user)) {
			return null;
		}
		HighLightGroup group = ideaBook.getGroup(chapterIndex, percent);
		if (group == null) {
			return null;
		}
		ArrayList<IdeaComment> validList = new ArrayList<IdeaComment>();
		Collection<BookHighLight> sourceList = group.getHighLights().values();
		Iterator<BookHighLight> it = sourceList.iterator();
		while (it.hasNext()) {
			BookHighLight source = it.next();
			if (source.isPrivate() || TextUtils.isEmpty(source.remark)) {//私有，无批注
				continue;
			}
			boolean has = false;
			if (ideaList != null) {
				for (int i = 0; i < ideaList.size(); i++) {
					IdeaComment idea = ideaList.get(i);
					// A match needs both the current user and the same unique; ideas from other
					// users never count.
					if (idea.userId.equals(user) && idea.unique.equals(source.unique)) {//json有我的
						has = true;
						break;
					}
				}
			}
			if (!has) {
				IdeaComment idea = new IdeaComment();
				idea.unique = source.unique;//当作标记
				validList.add(idea);
			}
		}
		return validList;
	}

	@Override
	protected boolean hasIdea(int chapterIndex, Double percent, String uniqueId) {
		// Assumes setIdeaBook was called with a non-null index.
		return this.ideaBook.findHighLightByUnique(chapterIndex, percent, uniqueId) != null;
	}
	
	private boolean containsIdea(int chapterIndex , Double percent , BookHighLight item) {
		HighLightGroup group = ideaBook != null ? ideaBook.getGroup(chapterIndex, percent) : null;
		return group != null && group.isFirstHighLight(item);
	}
	
	/**
	 * Cancels the pending page request, if any; requestIdeas and release both use it.
	 */
	public void getDeviceState(){
		if (loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		}
	}
	
	@Override
	public void release() {		
		super.release();
		getDeviceState();
	}
}
