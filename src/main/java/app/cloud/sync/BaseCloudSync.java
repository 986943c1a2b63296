/*
 * Collects a book's reading state and annotations from the local database and packs them into a
 * BookSyncItem for upload. buildBookSyncData drives the flow: it loads the book record, then the
 * marks, highlights and notes named by id lists, then the pending deleted ids that
 * CloudSyncManager keeps for that book. Each load method overwrites the shared count fields.
 * Loading the book also refreshes the name, progress, position, time and type fields, so these
 * reflect only the most recent call. The loadAll variants fetch every item of a book instead of a
 * chosen set.
 */
package app.cloud.sync;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.StringUtil;
import idea.PercentIdeaDao;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

class BaseCloudSync {
	protected static final String CLOUD_TAG = "Cloud";
	/**
	 * Item counts from the last load call; each is first set to the requested id count, then to
	 * the number actually found.
	 */
	private int markCount;
	private int highLightCount;
	private int noteCount;
	// 基本属性,加载书籍时初始化
	protected String bookName;
	/**
	 * These fields, with bookName above, are copied from the last book loaded by loadBookById or
	 * loadBookByKey and stay unchanged when that load fails.
	 */
	protected float readPercent;
	protected String readPosition;
	protected long readTime;
	protected int bookType;
	// 辅助数据
	private String uniqueKey;

	protected BaseCloudSync(String deviceName) {
		this.uniqueKey = deviceName;
	}

	/**
	 * The book is loaded first, which sets the shared book fields; marks, highlights and notes
	 * each become null when none of their ids resolve. bookID selects database rows, while
	 * bookUnique is stamped onto marks and used to fetch pending deletions.
	 */
	protected com.torbedor.iReader.cloud3.vo.BookSyncRequest.BookSyncItem buildBookSyncData(ArrayList<Long> idHighLights, ArrayList<Long> idMarks, ArrayList<Long> idNotes, long bookID, String bookUnique) {
		com.torbedor.iReader.cloud3.vo.BookSyncRequest.BookSyncItem bookSyncBean = new com.torbedor.iReader.cloud3.vo.BookSyncRequest.BookSyncItem(loadBookByKey(bookID, bookUnique));
		bookSyncBean.setMarks(loadMarks(idMarks, bookID, bookUnique));
		bookSyncBean.setHighLights(loadHighLights(idHighLights, bookID, bookUnique));
		bookSyncBean.setScaleNotes(loadNotes(idNotes, bookID, bookUnique));
		bookSyncBean.setDeletedIds(CloudSyncManager.getInstance().getPending(bookUnique));
		return bookSyncBean;
	}
	
	/**
	 * Wraps an already loaded book and uses the given tags as its deleted-id list; this method
	 * sets no marks, highlights or notes itself.
	 */
	protected com.torbedor.iReader.cloud3.vo.BookSyncRequest.BookSyncItem buildSyncDataWithTags(BookItem bookItem, ArrayList<String> deletedTags) {
		com.torbedor.iReader.cloud3.vo.BookSyncRequest.BookSyncItem bookSyncBean = new com.torbedor.iReader.cloud3.vo.BookSyncRequest.BookSyncItem(bookItem);
		bookSyncBean.setDeletedIds(deletedTags);
		return bookSyncBean;
	}

	/**
	 * Loads by the int id through queryBookID. A query exception, or a null result whose field
	 * read then throws, is swallowed: null is returned and the shared fields keep their previous
	 * values.
	 */
	private BookItem loadBookById(int bookID) {
		BookItem bookItem = null;
		try {
			bookItem = DBAdapter.getInstance().queryBookID(bookID);
			bookName = bookItem.mName;
			readPercent = bookItem.mReadPercent;
			readPosition = bookItem.mReadPosition;
			readTime = bookItem.mReadTime;
			bookType = bookItem.mType;
		} catch (Exception e) {
		}
		return bookItem;
	}

	/**
	 * Behaves like loadBookById, but looks the row up with queryBook on the long id.
	 */
	private BookItem loadBookByKey(long bookID, String bookUnique) {
		BookItem bookItem = null;
		try {
			bookItem = DBAdapter.getInstance().queryBook(bookID);
			bookName = bookItem.mName;
			readPercent = bookItem.mReadPercent;
			readPosition = bookItem.mReadPosition;
			readTime = bookItem.mReadTime;
			bookType = bookItem.mType;
		} catch (Exception e) {
		}
		return bookItem;
	}

	/**
	 * Serializes one mark under the CloudSyncUtils keys, keyed by bookUnique joined to the mark
	 * position, e.g. "abc" and "120" give "abc_120". A JSONException is swallowed, so the object
	 * may come back holding only the keys put before the failure.
	 */
	private JSONObject markToJson(BookMark mark, String bookUnique) {
		String uniqueKey = CloudSyncUtils.buildUniqueKey(bookUnique, mark.mPositon);
		JSONObject jsonMark = new JSONObject();
		try {
			jsonMark.put(CloudSyncUtils.UNIQUE_CHECK_KEY, uniqueKey); // 位置唯一码
			jsonMark.put(CloudSyncUtils.MARK_SUMMARY_KEY, StringUtil.isEmpty(mark.mSummary) ? "" : mark.mSummary);// 书签摘要,没有时传空字符串
			jsonMark.put(CloudSyncUtils.MARK_POSITION_KEY, mark.mPositon); // 书签位置
			jsonMark.put(CloudSyncUtils.MARK_PERCENT_KEY, mark.mPercent);// 阅读百分比
			jsonMark.put(CloudSyncUtils.MARK_STYLE_KEY, mark.mStyle);
			jsonMark.put(CloudSyncUtils.MARK_TIME_KEY, mark.mDate);// 创建时间
		} catch (JSONException e) {

		}
		return jsonMark;
	}

	/**
	 * Looks up each id, keeps only marks that exist and tags each with bookUnique. Example: ids 3,
	 * 7, 9 where 7 is missing give two marks and markCount 2. A null or empty id list, or no hits,
	 * returns null rather than an empty list; two or more marks are sorted by
	 * MarkPositionComparator.
	 */
	private ArrayList<BookMark> loadMarks(ArrayList<Long> ids, long bookID, String bookUnique) {
		markCount = ids == null ? 0 : ids.size();
		ArrayList<BookMark> alBookMark = new ArrayList<BookMark>();
		BookMark bookMark;
		for (int i = 0; i < markCount; i++) {
			bookMark = DBAdapter.getInstance().queryBookMarksByKeyId(ids.get(i));
			if (bookMark != null) {
				bookMark.mBookUnique = bookUnique;
				alBookMark.add(bookMark);
			}
		}
		markCount = alBookMark == null ? 0 : alBookMark.size();
		if (markCount == 0)
			return null;
		if (markCount > 1)
			Collections.sort(alBookMark, CloudSyncUtils.newMarkComparator());
		return alBookMark;
	}

	/**
	 * Fetches every mark of the book, tags each with bookUnique and sorts them by position text;
	 * returns null when there are none.
	 */
	ArrayList<BookMark> loadAllMarks(long bookID, String bookUnique) {
		ArrayList<BookMark> cacheMarks = DBAdapter.getInstance().queryBookMarksA(bookID);
		markCount = cacheMarks == null ? 0 : cacheMarks.size();
		for (int i = 0; i < markCount; i++)
			cacheMarks.get(i).mBookUnique = bookUnique;
		if (markCount > 0) {
			Collections.sort(cacheMarks, CloudSyncUtils.newMarkComparator());
		}
		markCount = cacheMarks == null ? 0 : cacheMarks.size();
		if (markCount == 0)
			return null;
		return cacheMarks;
	}

	/**
	 * Works like loadMarks but for highlights, which are not tagged with bookUnique; returns null
	 * when nothing is found and sorts by position text when more than one remains.
	 */
	private ArrayList<BookHighLight> loadHighLights(ArrayList<Long> ids, long bookID, String bookUnique) {
		highLightCount = ids == null ? 0 : ids.size();
		ArrayList<BookHighLight> alBookHighLight = new ArrayList<BookHighLight>();
		BookHighLight bookHighLight;
		for (int i = 0; i < highLightCount; i++) {
			bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(ids.get(i));
			if (bookHighLight != null)
				alBookHighLight.add(bookHighLight);
		}
		highLightCount = alBookHighLight == null ? 0 : alBookHighLight.size();
		if (highLightCount <= 0)
			return null;
		if (highLightCount > 1)
			Collections.sort(alBookHighLight, CloudSyncUtils.newHighLightComparator());
		return alBookHighLight;
	}

	/**
	 * Returns every highlight of the book sorted by position text, or null when the query yields
	 * null or an empty list.
	 */
	ArrayList<BookHighLight> loadAllHighLights(long bookID, String bookUnique) {
		ArrayList<BookHighLight> cLightList = DBAdapter.getInstance().queryHighLightsList(bookID);
		highLightCount = cLightList == null ? 0 : cLightList.size();
		if (highLightCount > 1)
			Collections.sort(cLightList, CloudSyncUtils.newHighLightComparator());
		highLightCount = cLightList == null ? 0 : cLightList.size();
		if (highLightCount == 0)
			return null;
		return cLightList;
	}

	/**
	 * Resolves note ids through PercentIdeaDao and skips missing ones; returns null when none
	 * resolve. The result keeps id order and is not sorted.
	 */
	private ArrayList<PercentIdea> loadNotes(ArrayList<Long> ids, long bookID, String bookUnique) {
		this.noteCount = ids == null ? 0 : ids.size();
		ArrayList<PercentIdea> alIdeaItem = new ArrayList<PercentIdea>();
		PercentIdea ideaItem;
		for (int i = 0; i < noteCount; i++) {
			ideaItem = PercentIdeaDao.getInstance().findById(ids.get(i));
			if (ideaItem != null)
				alIdeaItem.add(ideaItem);
		}
		this.noteCount = alIdeaItem.size();
		if (this.noteCount <= 0)
			return null;
		return alIdeaItem;
	}

	/**
	 * Returns all notes of the book in the order the DAO gives them, or null when there are none;
	 * noteCount records the size.
	 */
	ArrayList<PercentIdea> loadAllNotes(long bookID, String bookUnique) {
		ArrayList<PercentIdea> cacheIdeas = PercentIdeaDao.getInstance().findByBookId(bookID);
		noteCount = cacheIdeas == null ? 0 : cacheIdeas.size();
		if (noteCount == 0)
			return null;
		return cacheIdeas;
	}
}
