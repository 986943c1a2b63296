/*
 * Keeps a book's reading progress, bookmarks, highlights and percent notes in step between the
 * native layout (mLayout), the local database and the UI callback held in mCallbackRef. The layout
 * supplies positions, selected text and overlap or merge results, DBAdapter and the idea DAOs
 * store the rows, and the callback mirrors each change on screen. Highlight creation inserts the
 * row first so the layout can be given its database id; when the layout merges overlapping marks,
 * the absorbed rows are deleted, queued for cloud removal, and the surviving row is rewritten with
 * the merged span. isLocked opens the book and must run after mLayout is set.
 */
package com.torbedor.iReader.read.Book;

import android.database.Cursor;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.highlight.MarkResult;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.idea.bean.IdeaInfo;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import app.cloud.sync.CloudSyncManager;
import app.cloud.sync.CloudSyncUtils;
import reader.helper.BookFormatUtils;
import idea.ParagraphIdeaDao;
import idea.PercentIdeaDao;
import httpserver.ChapterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public abstract class BookAnnotator extends BaseBook {
	
	
	@Override
	public boolean hasChapterPatch() {
		return false;
	}
	
	
	@Override
	public int getChapterLength(){
		return 0;
	}
	

	
	@Override
	public Positon parsePosition(String pos) {
		return null;
	}
	
	@Override
	public String getTextAt(String pos) {
		return null;
	}
	
	@Override
	public ChapterInfo getPageCallback() {
		return null;
	}
	
	@Override
	public String getPath() {
		return null;
	}
	
	protected BookAnnotator(String fileName) {
		super(fileName);
	}
	
	/**
	 * Only the reading progress is saved here; both offset arguments are ignored. If the book is
	 * open but the layout reports no position, the method returns before the read time or any row
	 * is written. If the book is not open yet, only mReadTime is refreshed and stored.
	 */
	@Override
	public void setZoomOffset(float withoutStatusBarBottom, float statusBarBottom) {
		// 保存阅读进度
		if (mLayout != null && mLayout.isBookOpened()) {
			String position = mLayout.getPosition();
			if (position == null) {
				return;
			}
			mBookItem.mReadPosition = position;
			mBookItem.mReadPercent = mLayout.getPositionPercent();
		}
		mBookItem.mReadTime = System.currentTimeMillis();
		// An mID of -1 marks a book with no row yet, so it is inserted; otherwise it is updated
		// and, under time sorting, moved to the front of the shelf order.
		if (mBookItem.mID == -1) {
			DBAdapter.getInstance().insertBook(mBookItem);
		} else {
			DBAdapter.getInstance().updateBook(mBookItem);
			if (BookSHUtil.isTimeSort()) {
				DBAdapter.getInstance().pushBookToFirstOrder(mBookItem.mID);
			}
		}
	}
	
	@Override
	public boolean insertBookMark(String cover, float withoutStatusBarBottom, float statusBarBottom) {
		// 在当前位置添加书签
		if (mLayout == null) {
			return false;
		}
		String position = mLayout.getPosition();
		if (position == null) {
			return false;
		}
		BookMark bookMark = new BookMark();
		bookMark.mPositon = position;
		bookMark.mChapterId = mLayout.getChapIndexCur();
		bookMark.mPercent = mLayout.getPositionPercent();
		// The same resolveStyleValue(mBookID, mID) key is used for every bookmark, highlight and
		// note query below, so rows written here are found again by getBookMarks and getNotes.
		bookMark.mBookID = BookFormatUtils.resolveStyleValue(mBookItem.mBookID, mBookItem.mID);
		bookMark.mSummary = Util.getMaxLenStr(mLayout.getPositionContent(), 150);
		bookMark.mDate = System.currentTimeMillis();
		// With no chapter title the name falls back to the 1-based index, e.g. chapter index 4 is
		// formatted as 5.
		bookMark.mChapterName = TextUtils.isEmpty(mLayout.getChapterNameCur())
				? String.format(APP.getString(R.string.idea_from_chapter), mLayout.getChapIndexCur() + 1)
				: mLayout.getChapterNameCur();
		return DBAdapter.getInstance().insertBookMark(bookMark) != -1;
	}
	
	@Override
	public boolean saveReadPosition(String cover, float withoutStatusBarBottom, float statusBarBottom) {
		// 查询当前位置是否已有书签
		if (mLayout == null) {
			return false;
		}
		String position = mLayout.getPosition();
		if (position == null) {
			// A missing position reports true without querying the database.
			return true;
		}
		BookMark bookMark = new BookMark();
		bookMark.mPositon = position;
		bookMark.mBookID = BookFormatUtils.resolveStyleValue(mBookItem.mBookID, mBookItem.mID);
		return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bookMark.mBookID, bookMark.mPositon);
	}


	@Override
	public boolean addBookMark(BookMark bookMark) {
		boolean ret = true;
		ret = DBAdapter.getInstance().deleteBookMark(bookMark.mID);
		return ret;
	}
	
	@Override
	public boolean addBookMarks(ArrayList<BookMark> list) {
		return DBAdapter.getInstance().deleteBookMarks(list);
	}
	
	@Override
	public ArrayList<ChapterItem> getChapters(boolean isFullMode) {
		// The list is cached in mChapters even when it is empty, so it is built only on the first
		// call; a call made while mLayout is null keeps an empty list.
		if (mChapters == null) {
			ArrayList<ChapterItem> _chapters = new ArrayList<ChapterItem>();
			if (mLayout != null) {
				int count = mLayout.getCatalogCount();
				for (int i = 0; i < count; i++) {
					ChapterItem chapitem = (ChapterItem) mLayout.getCatalogItemByPositon(i);
					_chapters.add(chapitem);
				}
			}
			mChapters = _chapters;
		}
		return (ArrayList<ChapterItem>) mChapters;
	}
	
	@Override
	public ArrayList<BookMark> getBookMarks() {
		return DBAdapter.getInstance().queryBookMarksA(BookFormatUtils.resolveStyleValue(mBookItem.mBookID, mBookItem.mID));
	}
	
	@Override
	public ArrayList<BookHighLight> getHighlights() {
		return DBAdapter.getInstance().queryHighLightsList(BookFormatUtils.resolveStyleValue(mBookItem.mBookID, mBookItem.mID));
	}

	

	
	/**
	 * Clears the highlight items held by the layout; restoreHighlights reloads them when the book
	 * is opened again.
	 */
	@Override
	public void onPause() {
		if (mLayout == null)
			return;
		mLayout.clearHighlightItems();
	}
	
	@Override
	public void onResume() {
		// 批注删除重叠
		long[] overlapIDs0 = mLayout.deleteHighlightOverlap(0);
		long[] overlapIDs1 = mLayout.deleteHighlightOverlap(1);
		int len0 = (null == overlapIDs0) ? 0 : overlapIDs0.length;
		int len1 = (null == overlapIDs1) ? 0 : overlapIDs1.length;
		// 需要删除的笔记数量
		int noteSize = (len0 > 0 || len1 > 0) ? len0 + len1 : 0;
		if (noteSize > 0) {
			long[] overlapIDs = new long[noteSize];
			if (len0 > 0) {
				System.arraycopy(overlapIDs0, 0, overlapIDs, 0, len0);
			}
			if (len1 > 0) {
				System.arraycopy(overlapIDs1, 0, overlapIDs, len0, len1);
			}
			// 删除Note
			if (overlapIDs.length > 0) {
				String bookMd5 = CloudSyncUtils.getBookMd5(getBookItem());
				// 同步到云时，bookMd5不能为空
				if (!StringUtil.isNullOrEmpty(bookMd5)) {
					ArrayList<String> deleteUuids = new ArrayList<String>();
					Cursor cursor = DBAdapter.getInstance().queryHighLightByKeyIds(overlapIDs);
					while (cursor.moveToNext()) {
						deleteUuids.add(cursor.getString(cursor.getColumnIndex("uniquecheck")));
					}
					cursor.close();
					for (int i = 0; i < overlapIDs.length; i++) {
						DBAdapter.getInstance().deleteHighLight(overlapIDs[i]);
					}
					CloudSyncManager.getInstance().queueBackupList(2, bookMd5, deleteUuids);
				}
			}
		}
	}

	/** 删除note、book型本地操作 */
	@Override
	public void deleteNote(IdeaItem note) {
		if (null == note || null == mLayout) {
			return;
		}

		// Highlights live in DBAdapter and in the layout; any other note is treated as a
		// PercentIdea and removed through its DAO, so other IdeaItem types would fail the cast.
		boolean poz = note instanceof BookHighLight;
		if (poz) {
			DBAdapter.getInstance().deleteHighLight(note.id);
			mLayout.deleteHighlightItem(note.id, ((BookHighLight) note).getType());
		} else {
			PercentIdeaDao.getInstance().deleteByUnique((PercentIdea) note);
		}

		if (mCallbackRef != null && mCallbackRef.get() != null) {
			if (poz) {
				mCallbackRef.get().deleteHighLight((BookHighLight) note);
			}
			else if (note instanceof PercentIdea) {
				mCallbackRef.get().removeNote((PercentIdea) note);
			}
			// Non-private notes were also published as ideas, so that copy is removed as well.
			if (!note.isPrivate()) {
				mCallbackRef.get().deleteIdea(note, false, null);
			}
			// 刷新信息栏
			if (note instanceof PercentIdea) {
				mLayout.onRefreshInfobar();
			}
		}
	}

	/**
	 * Type 2 goes straight to insertNote, while addNoteAt only accepts types 0 and 1 and returns
	 * -1 for anything else.
	 */
	@Override
	public long addNote(IdeaItem idea) {
		return insertNote(idea, 2);
	}

	@Override
	public long addNoteAt(IdeaItem idea, int type) {
		
		if (type != 0 && type != 1) {
			return -1;
		}
		return insertNote(idea, type);
	}

	/**
	 * Copies an existing note into a new highlight row of the given type and returns the new id,
	 * or -1 when there is no layout, no note, or the note already has that type. Types 2 and 3 are
	 * added to the layout as they are. Other types go through createHighlight, which can merge
	 * overlapping marks into one span.
	 */
	public long insertNote(IdeaItem idea, int type) {
		if (mLayout == null || idea == null || idea.notesType == type) {
			return -1;
		}
		BookHighLight highlight = new BookHighLight();
		highlight.bookId = BookFormatUtils.resolveStyleValue(mBookItem.mBookID, mBookItem.mID);
		highlight.positionS = idea.positionS;
		highlight.positionE = idea.positionE;
		highlight.notesType = type;
		highlight.summary = idea.summary;
		highlight.chapterName = idea.chapterName;
		highlight.remark = idea.remark;
		highlight.startChapterIndex = idea.startChapterIndex;
		highlight.endChapterIndex = idea.endChapterIndex;
		highlight.startPercentInChapter = idea.startPercentInChapter;
		highlight.endPercentInChapter = idea.endPercentInChapter;

		// The row is inserted before the layout is told about it because the layout items are
		// keyed by this database id.
		highlight.id = DBAdapter.getInstance().insertHighLight(highlight);
		highlight.mIdea = new IdeaInfo();
		
		if (idea instanceof BookHighLight) {
			BookHighLight oldBook = (BookHighLight) idea;
			if (null != oldBook.mIdea) {
				highlight.mIdea.chapterId = oldBook.mIdea.chapterId;
				highlight.mIdea.percent = oldBook.mIdea.percent;
				highlight.mIdea.type = oldBook.mIdea.type;
				// createTime holds the new highlight id, not a clock value.
				highlight.mIdea.createTime = highlight.id;
				highlight.mIdea.updateTime = oldBook.mIdea.updateTime;
			}
		}
		if (mCallbackRef != null && mCallbackRef.get() != null && highlight.id != -1) {
			mCallbackRef.get().addHighLight(highlight);
		}
		if (highlight.id > 0) {

			boolean isMergeDB = false;
			MarkResult markResult = new MarkResult();
			// Only the createHighlight branch sets isMergeDB, so merge clean-up never runs for
			// types 2 and 3.
			if (type == 2 || type == 3) {
				mLayout.addHighlightItem(highlight.id, highlight.getType(), highlight.positionS, highlight.positionE);
			} else {
				int[] ranges = new int[2];
				isMergeDB = true;
				ranges[0] = 0;
				ranges[1] = 1;
				mLayout.createHighlight(highlight.id, highlight.getType(), highlight.getType(), ranges, markResult);
			}

			if (isMergeDB && markResult.isMerged()) {// 如果发生了合并
				long[] delItems = markResult.getDelItems();
				ArrayList<Long> delIdeas = new ArrayList<Long>();
				Cursor cursor = DBAdapter.getInstance().queryHighLightByKeyIds(delItems);
				// Of the rows absorbed by the merge, only those whose notesType is neither 2 nor 3
				// are deleted.
				while (cursor.moveToNext()) {
					long noteID = cursor.getInt(cursor.getColumnIndex("id"));
					int type1 = cursor.getInt(cursor.getColumnIndex("notesType"));	
					if(type1 != 2 && type1 != 3){
						delIdeas.add(noteID);
					}
				}
				cursor.close();
				
				// A paragraph mark type other than -1 means the merge took over a paragraph idea,
				// so its stored IdeaInfo is reused with a refreshed 1-based chapter id.
				if (markResult.getParagraphMarkType() != -1) {
					IdeaInfo ideaInfo = ParagraphIdeaDao.getInstance().findByNoteId(markResult.getParagraphMarkID());
					if (null != ideaInfo) {
						ideaInfo.chapterId = mLayout.getHighlightParagraphChapterIndex() + 1;
						highlight.mIdea = ideaInfo;
					}
				}	
				int size = delIdeas.size();
				ArrayList<String> deleteUuids = new ArrayList<String>();
				for (int i = 0; i < size; ++i) {
					DBAdapter.getInstance().deleteHighLight(delIdeas.get(i));
					if (mCallbackRef != null && mCallbackRef.get() != null) {
						BookHighLight deleteNote = mCallbackRef.get().findHighLightById(delIdeas.get(i));
						if (deleteNote != null) {
							mCallbackRef.get().deleteIdea(deleteNote, TextUtils.isEmpty(deleteNote.remark), null);
							mCallbackRef.get().deleteHighLight(deleteNote);
							deleteUuids.add(deleteNote.unique);
						}
					}
				}
				if (deleteUuids.size() > 0) {
					// Deleted uuids are queued in one batch, keyed by the book id as text.
					CloudSyncManager.getInstance().queueBackupList(2, String.valueOf(highlight.bookId), deleteUuids);
				}
				// The surviving highlight takes the merged start, end and text, and its row is
				// rewritten.
				highlight.positionS = markResult.getMarkPosS();
				highlight.positionE = markResult.getMarkPosE();
				highlight.summary = mLayout.getHighlightContentByPos(highlight.positionS, highlight.positionE);
								
				highlight.style = System.currentTimeMillis();

				DBAdapter.getInstance().updateHighLight(highlight);

				if (mCallbackRef != null && mCallbackRef.get() != null) {
					if (!highlight.isPrivate()) {
						mCallbackRef.get().saveIdea(highlight, TextUtils.isEmpty(highlight.remark), null);
					}
					
				}
			}
		}

		// The IdeaInfo is inserted after every path, including when the database insert returned
		// -1.
		ParagraphIdeaDao.getInstance().insert(highlight.mIdea);
		return highlight.id;
	}

	@Override
	public long addNoteRange(String remark, int color, int notesType) {
		BookHighLight highlight = createHighLight(remark, color, false, notesType);
		if (highlight == null) {
			return -1;
		}
		return highlight.id;
	}


	/**
	 * Builds a highlight from the layout's current selection rather than from an existing note,
	 * stores it, and returns it; addNoteRange only passes its id on. It returns null only when
	 * there is no layout.
	 */
	public BookHighLight createHighLight(String remark, int color, boolean isParagraph, int type) {
		// 判断是否可以添加批注
		if (mLayout == null) {
			return null;
		}
		BookHighLight highlight = new BookHighLight();
		highlight.bookId = BookFormatUtils.resolveStyleValue(mBookItem.mBookID, mBookItem.mID);
		highlight.positionS = mLayout.getHighlightPosition(true);
		highlight.positionE = mLayout.getHighlightPosition(false);
		highlight.notesType = type;
		highlight.summary = mLayout.getHighlightContent(-1, highlight.notesType);

		highlight.chapterName = TextUtils.isEmpty(mLayout.getChapterNameCur())
				? String.format(APP.getString(R.string.idea_from_chapter), mLayout.getChapIndexCur() + 1)
				: mLayout.getChapterNameCur();
		highlight.remark = remark;
		highlight.color = color;

		// The layout's chapter index is 0-based and stored 1-based; a selection always gets the
		// same start and end chapter and percent.
		highlight.startChapterIndex = mLayout.getHighlightParagraphChapterIndex() + 1;
		
		highlight.endChapterIndex = highlight.startChapterIndex;
		highlight.startPercentInChapter = mLayout.getHighlightStartPercentInChapter();
		highlight.endPercentInChapter = highlight.startPercentInChapter;

		highlight.id = DBAdapter.getInstance().insertHighLight(highlight);
		highlight.mIdea = new IdeaInfo();
		highlight.mIdea.chapterId = mLayout.getHighlightParagraphChapterIndex() + 1;
		highlight.mIdea.percent = mLayout.getHighlightParagraphID();
		highlight.mIdea.type = mLayout.getHighlightParagraphSrcOff();
		highlight.mIdea.createTime = highlight.id;
		// updateTime is filled with the book id here, while insertNote copies it from the source
		// note.
		highlight.mIdea.updateTime = highlight.bookId;
		if (mCallbackRef != null && mCallbackRef.get() != null && highlight.id != -1) {
			mCallbackRef.get().addHighLight(highlight);
		}
		if (highlight.id > 0) {
			boolean isMergeDB = false;
			MarkResult markResult = new MarkResult();
			if (type == 2 || type == 3) {
				// Types 2 and 3 are always handed to the layout as type 2, whatever the stored
				// notesType.
				mLayout.addHighlightItem(highlight.id, 2, highlight.positionS, highlight.positionE);
			} else {
				int[] ranges = new int[2];
				isMergeDB = true;
				ranges[0] = 0;
				ranges[1] = 1;
				mLayout.createHighlight(highlight.id, highlight.getType(), highlight.getType(), ranges, markResult);
			}

			if (isMergeDB && markResult.isMerged()) {// 如果发生了合并
				long[] delItems = markResult.getDelItems();
				ArrayList<Long> delIdeas = new ArrayList<Long>();
				Cursor c = DBAdapter.getInstance().queryHighLightByKeyIds(delItems);
				while (c.moveToNext()) {
					long noteID = c.getInt(c.getColumnIndex("id"));
					int type1 = c.getInt(c.getColumnIndex("notesType"));	
					if(type1 != 2 && type1 != 3){
						delIdeas.add(noteID);
					}
				}
				c.close();
				// Same merge handling as insertNote: reuse the paragraph idea, delete the absorbed
				// rows and callback entries, and queue their uuids for cloud removal.
				if (markResult.getParagraphMarkType() != -1) {
					IdeaInfo ideaInfo = ParagraphIdeaDao.getInstance().findByNoteId(markResult.getParagraphMarkID());
					if (null != ideaInfo) {
						ideaInfo.chapterId = mLayout.getHighlightParagraphChapterIndex() + 1;
						highlight.mIdea = ideaInfo;
					}
				}				
				int size = delIdeas.size();
				ArrayList<String> deleteUuids = new ArrayList<String>();
				for (int i = 0; i < size; ++i) {
					DBAdapter.getInstance().deleteHighLight(delIdeas.get(i));
					if (mCallbackRef != null && mCallbackRef.get() != null) {
						BookHighLight bookHighLight = mCallbackRef.get().findHighLightById(delIdeas.get(i));
						if (bookHighLight != null) {
							if (bookHighLight.isPrivate()) {
							}
							mCallbackRef.get().deleteIdea(bookHighLight, TextUtils.isEmpty(bookHighLight.remark), null);
							mCallbackRef.get().deleteHighLight(bookHighLight);
							// 批量同步
							deleteUuids.add(bookHighLight.unique);
						}
					}
				}
				if (deleteUuids.size() > 0) {
					// 同步
					CloudSyncManager.getInstance().queueBackupList(2, String.valueOf(highlight.bookId), deleteUuids);
				}
				highlight.positionS = markResult.getMarkPosS();
				highlight.positionE = markResult.getMarkPosE();
				highlight.summary = mLayout.getHighlightContentByPos(highlight.positionS, highlight.positionE);

				highlight.summary = mLayout.getHighlightContent((int) highlight.id, 0);
				// If the layout holds no text for the new id under type 0, type 1 is tried.
				if (TextUtils.isEmpty(highlight.summary)) {
					highlight.summary = mLayout.getHighlightContent((int) highlight.id, 1);
				}
				highlight.style = System.currentTimeMillis();

				DBAdapter.getInstance().updateHighLight(highlight);

				if (mCallbackRef != null && mCallbackRef.get() != null) {
					if (!highlight.isPrivate()) {
						mCallbackRef.get().saveIdea(highlight, TextUtils.isEmpty(highlight.remark), null);
					}
				}
			}
		}

		ParagraphIdeaDao.getInstance().insert(highlight.mIdea);
		return highlight;
	}


	@Override
	public void updateNote(IdeaItem idea, String remark) {
		if (idea != null) {
			// Highlights are saved through DBAdapter and redrawn in the layout with an unchanged
			// type. Every other note must be a PercentIdea and also gets a new style timestamp.
			if (idea instanceof BookHighLight && mLayout != null) {
				BookHighLight highlight = (BookHighLight) idea;
				int type = highlight.getType();
				idea.remark = remark;
				// 更新remarkSimpleFormat
				idea.remarkSimpleFormat = StringUtil.isEmpty(idea.remark) ? "" : ZyEditorHelper.fromHtmlOnlyHandleEmot(idea.remark);

				DBAdapter.getInstance().updateHighLight(highlight);
				mLayout.editHighlightItem(idea.id, type, type);
			} else {
				idea.style = System.currentTimeMillis();
				idea.remark = remark;
				// 更新remarkSimpleFormat
				idea.remarkSimpleFormat = StringUtil.isEmpty(idea.remark) ? "" : ZyEditorHelper.fromHtmlOnlyHandleEmot(idea.remark);

				PercentIdeaDao.getInstance().updateIdea((PercentIdea) idea);
			}
		}
	}


	@Override
	public void updateHighlight(BookHighLight highlight, int color) {
		highlight.color = color;
		DBAdapter.getInstance().updateHighLight(highlight);
	}
	
	@Override
	public void updateHighlight(BookHighLight highlight, int color, int notesType) {
		highlight.color = color;
		highlight.notesType = notesType;
		DBAdapter.getInstance().updateHighLight(highlight);
	}
	
	@Override
	public int getPageNumber() {
		if (mLayout == null)
			return 0;
		
		return mLayout.getCatalogCount();
	}

	@Override
	public boolean isAutoScroll() {
		return (mProperty == null) || mProperty.canTextToSpeach();
	}
	
	@Override
	public boolean isNightMode() {
		return (mProperty == null) || mProperty.canFanjianConversion();
	}

	@Override
	public boolean isLocked() {
		if (mLayout == null)
			return false;
		
		if (BookFormatUtils.isSupportedType(mBookItem.mBookID)) {
			
		}else{
			mProperty = mLayout.getBookProperty();
			if (mProperty != null) {
				mBookItem.mAuthor = mProperty.getBookAuthor();
				mBookItem.mName = mProperty.getBookName();
				mBookItem.mBookID = mProperty.getBookId();
				mBookItem.mType = mProperty.getBookType();
				DBAdapter.getInstance().updateBook(mBookItem);
			}
		}
		
		applyReadConfig();
		
		mLayout.insertCover(1, PATH.getCoverDir() + "copyright.xhtml");
		mLayout.insertCover(2, PATH.getCoverDir() + "copyright.xhtml");
		
		restoreHighlights();
		return mLayout.openPosition(mPosition, mNeedReload);
	}

	protected void applyReadConfig() {
		// 应用基本参数
		Config_Read config = ConfigMgr.getInstance().getReadConfig();
		// This writes into the shared read config object, so the language flag stays false for
		// later readers whenever isNightMode is false.
		config.mLanguage = isNightMode() ? config.mLanguage : false;
		mLayout.setConfigLanguage(config.mLanguage ? 1 : 0);
		
		final boolean isV = isVerticalLayout();
		// The turn effect is reloaded only when this book's orientation differs from the
		// configured one.
		if (isV != ConfigMgr.getInstance().getReadConfig().mIsVLayout) {
			mLayout.setConfigIsVerticalLayout(isVerticalLayout());
			mLayout.reloadTurnEffect();
		}
		
		mLayout.applyConfigChange();
	}
	
	/**
	 * Highlights and percent ideas are merged into one list, sorted with the cloud note
	 * comparator, and each remark is parsed into remarkSimpleFormat.
	 */
	@Override
	public ArrayList<IdeaItem> getNotes() {
		ArrayList<IdeaItem> arrayList = new ArrayList<IdeaItem>();
		ArrayList<BookHighLight> list = DBAdapter.getInstance().queryHighLightsList(BookFormatUtils.resolveStyleValue(mBookItem.mBookID, mBookItem.mID));
		if (list != null) {
			arrayList.addAll(list);
		}
		ArrayList<PercentIdea> list2 = PercentIdeaDao.getInstance().findByBookId(BookFormatUtils.resolveStyleValue(mBookItem.mBookID, mBookItem.mID));
		if (list2 != null) {
			arrayList.addAll(list2);
		}
		Collections.sort(arrayList, CloudSyncUtils.newNoteStyleComparator());
		// 解析remark
		if (arrayList.size() > 0) {
			IdeaItem item;
			Iterator<IdeaItem> it = arrayList.iterator();
			while (it.hasNext()) {
				item = it.next();
				item.remarkSimpleFormat = ZyEditorHelper.fromHtmlOnlyHandleEmot(item.remark);
			}
		}
		
		return arrayList;
	}



	protected ArrayList<String> getTextList() {
		return null;
	}

	
	@Override
	public void setReadOffset(Object offset, float withoutStatusBarHeight, float statusBarHeight) {
	}

	@Override
	public boolean isTextLoaded() {
		return mLayout != null && mLayout.isBookOpened();
	}

	@Override
	public boolean isPageReady() {
		return mLayout != null && mLayout.isBookOpened() && mLayout.getPosition() != null;
	}

	@Override
	public boolean canGoNext() {
		return mLayout != null && mLayout.hasNextPage();
	}

	@Override
	public boolean canGoPrev() {
		return mLayout != null && mLayout.hasPrevPage();
	}

	@Override
	public boolean isSelectionEnabled() {
		return mLayout != null && mLayout.isBookOpened();
	}

	/**
	 * The callback hears about the highlight only when the database insert succeeded; the layout
	 * is not told here.
	 */
	@Override
	public void addHighlight(BookHighLight highlight, int notesType) {
		highlight.notesType = notesType;
		highlight.id = DBAdapter.getInstance().insertHighLight(highlight);
		if (mCallbackRef != null && mCallbackRef.get() != null && highlight.id != -1) {
			mCallbackRef.get().addHighLight(highlight);
		}
	}

	@Override
	public boolean saveReadOffset(String readOffset, float totalPercent, float chapterPercent) {
		if (readOffset == null) {
			return false;
		}
		mBookItem.mReadPosition = readOffset;
		mBookItem.mReadPercent = totalPercent;
		mBookItem.mReadTime = System.currentTimeMillis();
		// Success means the insert returned a row id other than -1 or the update changed at least
		// one row.
		return mBookItem.mID == -1 ? DBAdapter.getInstance().insertBook(mBookItem) != -1
				: DBAdapter.getInstance().updateBook(mBookItem) > 0;
	}

	@Override
	public boolean isAutoOrder() {
		return mBookItem.isAutoOrder();
	}

	@Override
	public boolean isOnlineBook() {
		return false;
	}

	@Override
	public boolean isSerialBook() {
		return false;
	}

	@Override
	public boolean canAddBookMark() {
		return true;
	}

	@Override
	public boolean isVipBook() {
		return false;
	}

	@Override
	public boolean canAddNote() {
		return true;
	}

}
