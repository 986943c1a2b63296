/*
 * Holds the JSON key names and related constants used by the cloud sync code, plus static helpers
 * built around them. The factory methods hand out the comparators that order marks, highlights,
 * notes and cloud book lists. buildUniqueKey forms the position key used for marks, and getBookMd5
 * chooses the identifier reported for a local book. The two parse methods turn server JSON into
 * BookInfo2 and AlreBexInfo records, converting the text time field to epoch milliseconds. Several
 * constants share one string value under different names.
 */
package app.cloud.sync;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cloud3.vo.BookInfo2;
import com.torbedor.iReader.cloud3.vo.AlreBexInfo;
import com.torbedor.iReader.cloud3.vo.NoteBookInfo;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CloudSyncUtils {
	public final static String BOOKMARKS_VER_LIST = "bookmarksVerList";
	public final static String BOOK_SCALE_NOTES_VER_LIST = "bookScaleNotesVerList";
	// 云图书馆
	public final static String USER_KEY = "usr"; // 用户名称
	public final static String RIGHTS_KEY = "rgt"; // 用户权限
	public final static String BOOKS_KEY = "books"; // 书籍列表
	public final static String VERSION_LIST_KEY = "versionlist"; // 最新版本列表
	public final static String STATUS_KEY = "status"; // 版本状态
	public final static String MSG_KEY = "msg"; // 错误信息
	public final static String BODY_KEY = "body"; // 返回数据体
	public final static String TYPE_KEY = "type"; // 类型
	public final static String TOTAL_PAGES_KEY = "totalPages"; // 章节列表，每页的章节总数
	public final static String DEVICE_NAME_KEY = "deviceName"; // 用户设备名称
	public final static String TOTAL_KEY = "total"; // 书籍总数
	public final static String REL_EBK_ID_KEY = "relEbkId"; // 对应转换BookId
	public final static String IS_ASSET_KEY = "isAsset"; // 是否云盘书籍
	// 删除
	public final static String DEL_ITEMS_KEY = "delItems"; // 删除同步数据
	public final static String DEL_LIST_KEY = "delList";
	// 同步结构
	public final static String BOOK_LIST_KEY = "bookList";
	/**
	 * TYPE_FIELD, TYPE_FIELD_2, TYPE_FIELD_3 and TYPE_KEY all hold "type"; changing the value of
	 * one leaves the other names untouched.
	 */
	public final static String TYPE_FIELD = "type";
	public final static String CLOUD_TYPE_KEY = "cloudType";
	public final static String NAME_KEY = "name"; // 书籍名
	public final static String CLOUD_DISK_TYPE_KEY = "cloudDiskType"; // 用户空间
	public final static String DOWNLOAD_URL_KEY = "downloadUrl";
	public final static String NOTE_COUNT_KEY = "noteCount"; // 书籍笔记数
	public final static String UPDATE_TIME_KEY = "updatetime"; // 更新时间
	/**
	 * Same text as TOTAL_KEY, so both names address the same JSON field.
	 */
	public final static String TOTAL_COUNT_KEY = "total"; // 书籍总数

	public final static int BATCH_SIZE = 20;
	public final static String AUTHOR_KEY = "author";
	public final static String SUFFIX_KEY = "suffix"; // 文件后缀
	public final static String VERSION_KEY = "Version";
	public final static String GET_DRM_AUTH_KEY = "getDrmAuth";
	public final static String BOOK_CATALOG_KEY = "bookCatalog";
	public final static String DATA_KEY = "data";
	public final static String GENRE_ID_KEY = "genreId";
	public final static String GENRE_NAME_KEY = "genreName";
	public final static String TYPE_FIELD_2 = "type";

	public final static String ORDER_ID_KEY = "orderId"; // 订单ID
	public final static String LCID_KEY = "lcid";
	public final static String CTIME_KEY = "ctime"; // 更新时间戳
	public final static String READ_POSITION_KEY = "readpostion";// 阅读位置
	public final static String READ_PERCENT_KEY = "readpercent";// 阅读进度
	public final static String MARK_NUM_KEY = "marknum";// 书签记录数
	public final static String NOTE_NUM_KEY = "notenum";// 划线及笔记数
	public final static String NOTE_SCALE_NUM_KEY = "noteScaleNum";// 批注数
	public final static String MARK_SUMMARY_KEY = "marksummary";// 书签摘要
	public final static String MARK_POSITION_KEY = "markpostion";// 书签位置
	public final static String NOTE_ANNOTATION_NUM_KEY = "noteAnnotationNum"; // 注释
	public final static String NOTE_LINE_NUM_KEY = "noteLineNum"; // 划线
	public final static String NOTE_MARKPEN_NUM_KEY = "noteMarkpenNum"; // 荧光笔
	public final static String BOOKMARKS_KEY = "bookmarks";

	public final static String MARK_STYLE_KEY = "markstyle";
	public final static String MARK_TIME_KEY = "marktime"; // 创建时间
	public final static String MARK_PERCENT_KEY = "markpercent"; // 阅读百分比

	public final static String CLOUD2_TAG = "Cloud2";

	public final static String BOOK_TYPE_KEY = "bookType";
	public final static String CHAPTER_ID_KEY = "chapterId";
	public final static String SID_KEY = "sid";

	// 同步类型
	public final static int SYNC_TYPE_ONE = 1;
	public final static int SYNC_TYPE_TWO = 2;
	public final static int SYNC_TYPE_THREE = 3;

	public final static String SIGNATURE_SEED = "YOUR_SIGNATURE_SEED";

	/**
	 * Same value as DEL_LIST_KEY.
	 */
	public final static String DELETED_LIST_KEY = "delList";
	public final static String ALGO_MD5 = "MD5";
	public final static String ALGO_SHA1 = "SHA1";

	public final static String SIGN_SECRET = "YOUR_SIGN_SECRET";

	public final static String BOOK_NOTES_KEY = "booknotes";
	public final static String BOOK_SCALE_NOTES_KEY = "bookScaleNotes"; // 批注

	// 添加
	public final static String BOOKMARKS_TYPE_KEY = "bookmarks";

	public final static String BOOKBASE_KEY = "bookbase";
	public final static String OPEN_INFO_KEY = "openInfo"; // 打开记录

	public final static String UNIQUE_CHECK_KEY = "uniquecheck"; // 位置唯一码
	public final static String UNIQUE_CHECKS_KEY = "uniquecheks"; // 位置唯一码列表
	public final static String FROM_TYPE_KEY = "fromType";
	public final static String UGC_TOP_ID_KEY = "ugcTopId";
	public final static String CODE_KEY = "code"; // 服务器返回主代码
	public final static String BODY_KEY_2 = "body"; // 服务器返回的内容
	public final static String BOOK_ID_KEY = "bookid";
	public final static String BOOK_NOTES_MD5_KEY = "booknotesmd5"; // 划线md5
	public final static String BOOK_SCALE_NOTES_MD5_KEY = "bookScaleNotesMd5";// 批注md5
	public final static String BOOKMARKS_MD5_KEY = "bookmarksmd5"; // 书签md5
	public final static String BOOK_NOTES_VER_LIST_KEY = "booknotesVerList";

	public final static String CHAPTER_ID_KEY_2 = "chapterId";
	public final static String CHAPTER_NAME_KEY = "chaptername";
	public final static String STYLE_KEY = "style"; // 划线样式
	public final static String COLOR_KEY = "color"; // 划线颜色
	public final static String SUMMARY_KEY = "summary"; // 划线文本
	public final static String REMARK_KEY = "remark"; // 备注
	public final static String POSITION_END_KEY = "positionend";
	public final static String POSITION_END_L_KEY = "positionendl";
	public final static String POSITION_START_KEY = "positionstart";
	public final static String POSITION_START_L_KEY = "positionstartl";
	public final static String CHAPTER_NAME_KEY_2 = "chaptername"; // 章节名称
	public final static String START_CHAPTER_INDEX_KEY = "startChapterIndex";
	public final static String END_CHAPTER_INDEX_KEY = "endChapterIndex";
	public final static String START_PERCENT_KEY = "startPercentInChapter"; // chapter内的位置
	public final static String END_PERCENT_KEY = "endPercentInChapter"; // chapter内的位置

	public final static String OPEN_LABEL_KEY = "openLabel";

	public final static String CHAPTER_ID_KEY_3 = "chapterId"; // 章节id
	public final static String PARAGRAPH_ID_KEY = "paragraphId"; // 段落id
	public final static String PARAGRAPH_OFFSET_KEY = "paragraphOffset"; // 偏移量
	public final static String NOTES_TYPE_KEY = "notesType"; // 数据类型
	public final static String VERSION_ID_KEY = "versionId"; // 历史版本ID

	public final static String TYPE_FIELD_3 = "type";
	public final static String UNIQUE_CHECKS_KEY_2 = "uniquecheks";
	public final static String DEL_ITEMS_KEY_2 = "delItems";

	public final static String OPEN_LABEL_KEY_2 = "openLabel";

	public final static String UGC_TOP_ID_KEY_2 = "ugcTopId";

	public CloudSyncUtils() {
	}

	/**
	 * Each factory returns a new comparator instance; the comparator classes have no fields, so
	 * instances carry no state between sorts.
	 */
	public static Comparator<BookMark> newMarkComparator() {
		return new MarkPositionComparator();
	}

	public static Comparator<BookHighLight> newHighLightComparator() {
		return new HighLightPositionComparator();
	}

	public static Comparator<PercentIdea> newNoteComparator() {
		return new NoteUniqueComparator();
	}

	public static Comparator<BookHighLight> newHighLightStyleComparator() {
		return new HighLightStyleComparator();
	}

	public static Comparator<IdeaItem> newNoteStyleComparator() {
		return new NoteStyleDescComparator();
	}

	public static Comparator<NoteBookInfo> newCloudItemComparator() {
		return new CloudItemDescComparator();
	}

	public static Comparator<BookInfo2> newAlreBexComparator() {
		return new AlreBexDescComparator();
	}

	/**
	 * Joins the two parts with an underscore, e.g. "b42" and "1300" give "b42_1300"; a null part
	 * appears as the text "null".
	 */
	public static String buildUniqueKey(String bookId, String position) {
		return bookId + "_" + position;
	}

	/**
	 * Chooses an identifier for a book. It is empty for null; the numeric book id when the path is
	 * empty or the file is absent, or empty if that id is not positive; the book id for types 5
	 * and 24 when it is nonzero; otherwise the MD5 computed natively from the file.
	 */
	public static String getBookMd5(BookItem bookItem) {
		String bookMd5 = "";
		if (bookItem == null)
			return bookMd5;
		if (StringUtil.isEmpty(bookItem.mFile) || !FILE.isExist(bookItem.mFile)) {
			// Example: no file and mBookID 88 give "88"; no file and id 0 give "".
			return bookItem.mBookID > 0 ? String.valueOf(bookItem.mBookID) : bookMd5;
		}
		if ((bookItem.mType == 5 || bookItem.mType == 24) && bookItem.mBookID != 0) {
			bookMd5 = String.valueOf(bookItem.mBookID);
		} else {
			// Any Throwable from the native call, linkage errors included, is caught and printed,
			// and the result stays empty.
			try {
				bookMd5 = core.getFileMD5(bookItem.mFile);
			} catch (Throwable e) {
				if (e != null)
					e.printStackTrace();
			}
		}
		return bookMd5;
	}

	/**
	 * Maps the download type to a state. Type 1 yields 1 unless the file already exists under the
	 * book directory, in which case it yields 0; type 0 and any other type yield 0. Example: type
	 * 1 with the file present gives 0.
	 */
	private static int computeDownloadState(String fileName, int type) {
		int depDownloadState = 0;
		switch (type) {
		case 0:
			depDownloadState = 0;
			break;
		case 1:
			depDownloadState = 1;
			if (FILE.isExist(PATH.getBookDir() + fileName))
				depDownloadState = 0;
			break;
		}
		return depDownloadState;
	}

	/**
	 * Builds one BookInfo2 from a server object. A missing required key, a wrong value type or an
	 * unparsable time prints the error and returns null instead of a partial record.
	 */
	public static BookInfo2 parseBookJson(JSONObject json) {
		try {
			BookInfo2 info2 = new BookInfo2();
			// getString and getInt throw when the key is absent, so bookid, name, type,
			// downloadUrl, updatetime and suffix are all required.
			info2.bookUnique = json.getString(BOOK_ID_KEY);
			info2.fileName = json.getString(NAME_KEY);
			info2.bookType = json.getInt(TYPE_FIELD);
			info2.deviceName = json.getString(DOWNLOAD_URL_KEY);
			String timeStr = json.getString(UPDATE_TIME_KEY);
			info2.fileExt = json.getString(SUFFIX_KEY);
			// Optional keys fall back to defaults: 0 for Version and noteCount, true for
			// getDrmAuth, an empty string for author, and 1 for chapterId and sid.
			info2.noteCount = json.optInt(VERSION_KEY, 0);
			info2.isOpen = json.optBoolean(GET_DRM_AUTH_KEY, true);
			info2.bookIndex = json.optInt(NOTE_COUNT_KEY, 0);
			info2.readPosition = json.optString(AUTHOR_KEY, "");
			info2.markCount = json.optInt(CHAPTER_ID_KEY, 1);
			info2.lineCount = json.optInt(SID_KEY, 1);
			info2.isDeleted = false;
			// The time text must match this pattern and is read in the device's default time zone.
			String format = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			info2.lastUpdateDate = sdf.parse(timeStr).getTime();
			return info2;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses a server book list into AlreBexInfo records; a null or empty array gives null, not an
	 * empty list.
	 */
	public static ArrayList<AlreBexInfo> parseBookJsonList(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		if (jsonArray.length() < 1) {
			return null;
		}
		ArrayList<AlreBexInfo> books = new ArrayList<AlreBexInfo>();
		String timeStr = null;
		AlreBexInfo alreBexInfo = null;
		int len = jsonArray.length();
		String format = "yyyy-MM-dd HH:mm:ss";
		// One formatter serves every element of this call; it is local, so no other call shares
		// it.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		for (int i = 0; i < len; i++) {
			// Each element has its own try, so a malformed entry is printed and skipped while the
			// rest are still parsed; if all fail, an empty list is returned.
			try {
				JSONObject json = jsonArray.getJSONObject(i);
				alreBexInfo = new AlreBexInfo();
				// bookid, name, ctime and type are required; lcid, status and relEbkId default to
				// 0 through optInt, and isAsset to false through optBoolean.
				alreBexInfo.bookId = json.getInt(BOOK_ID_KEY);
				alreBexInfo.fileName = json.getString(NAME_KEY);
				alreBexInfo.author = json.optString(AUTHOR_KEY, "");
				timeStr = json.getString(CTIME_KEY);
				alreBexInfo.version = json.optInt(LCID_KEY);
				alreBexInfo.progress = json.getInt(TYPE_KEY);
				alreBexInfo.flag = json.optInt(STATUS_KEY);
				// The state depends on the type value just stored in progress, so this line must
				// come after that assignment.
				alreBexInfo.bookFormat = CloudSyncUtils.computeDownloadState(alreBexInfo.fileName,
						alreBexInfo.progress);
				alreBexInfo.status = json.optInt(REL_EBK_ID_KEY);
				alreBexInfo.group = json.optBoolean(IS_ASSET_KEY) ? 1 : 0; // 是否云盘书籍
				// A ctime that fails to parse skips the entry, because add comes after this line.
				alreBexInfo.lastModified = sdf.parse(timeStr).getTime();
				books.add(alreBexInfo);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}// end for
		return books;
	}
}
