/*
 * Rebuilds one book's cloud-synced reading data from a server JSON payload: book base info,
 * bookmarks, highlights and notes, scale notes, and open-note ids. restore writes to the local
 * database: for each kind it removes local rows named in delList and then stores the server items,
 * all under the DBAdapter lock and inside a transaction. restoreFromJson builds the same
 * CRestoreRsp in memory and never touches the database. Both start a fresh restoreRsp and run
 * parseBookBase first, because bookId and mBookUnique feed every later step. They run
 * applyOpenInfo last, because it decorates highlights already collected. The per-call fields are
 * overwritten by each call.
 */
package app.cloud.sync;

import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.cloud3.vo.BookNoteCache;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.idea.bean.IdeaInfo;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.read.Book.BookMark;
import idea.PercentIdeaDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlreBexRestorer {
    /**
     * Result of the latest restore or restoreFromJson call; each call replaces it with a new
     * CRestoreRsp before filling it.
     */
    public CRestoreRsp restoreRsp;
    /**
     * Local id of the book, looked up by mBookUnique in the cache map; 0 when there is no map or
     * no match, and it is stamped on every bookmark, highlight and scale note built afterwards.
     */
    private long bookId;
    /**
     * The payload's delList, possibly null; one list of unique keys checked against bookmarks,
     * highlights and scale notes alike.
     */
    private JSONArray deleteList;
    /**
     * Together with layoutCore, decides whether scale-note positions and chapter indexes are
     * converted from EBK3 to serial EPUB form.
     */
    private boolean ebkConvert;
    /**
     * Set only by restore, so restoreFromJson reuses whatever an earlier restore left here, or
     * null if restore never ran, which disables conversion.
     */
    private LayoutCore layoutCore;

    /**
     * Copies the bookbase fields into restoreRsp and resolves bookId; the object must be present,
     * since a null argument makes the first optString call throw.
     */
    private void parseBookBase(LinkedHashMap<String, BookNoteCache> linkedHashMap, JSONObject jSONObject) {
        this.restoreRsp.mBookName = jSONObject.optString("name", "");
        this.restoreRsp.mBookType = jSONObject.optInt("type", 0);
        this.restoreRsp.mReadpostion = jSONObject.optString("readpostion", "");
        // readpercent is read as a string and parsed, so "45.5" gives 45.5f and a missing key
        // gives 0.0f; a non-numeric string throws NumberFormatException out of restore.
        this.restoreRsp.mReadpercent = Float.parseFloat(jSONObject.optString("readpercent", "0.0"));
        this.restoreRsp.mBookUnique = jSONObject.optString("bookid", "");
        this.restoreRsp.mLastUpdateDate = jSONObject.optLong("updatetime", 0L);
        this.restoreRsp.mDeviceName = jSONObject.optString("deviceName", "");
        // Example: a map holding key "abc" with bookId 12 and a bookid of "abc" gives 12; bookid
        // "xyz", an empty map or a null map all give 0.
        this.bookId = (linkedHashMap == null || linkedHashMap.isEmpty()) ? 0L : (linkedHashMap.get(this.restoreRsp.mBookUnique) != null ? linkedHashMap.get(this.restoreRsp.mBookUnique).bookId : 0L);
    }
    
    /**
     * Full restore into the database; layoutCore is kept for the scale-note conversion.
     */
    public void restore(LinkedHashMap<String, BookNoteCache> linkedHashMap, JSONObject jSONObject, boolean ebkConvert, LayoutCore layoutCore) {
        this.restoreRsp = new CRestoreRsp();
        this.ebkConvert = ebkConvert;
        this.layoutCore = layoutCore;
        JSONObject bookBase = jSONObject.optJSONObject("bookbase");
        JSONArray bookMarks = jSONObject.optJSONArray("bookmarks");
        JSONArray highLights = jSONObject.optJSONArray("booknotes");
        JSONArray scaleNotes = jSONObject.optJSONArray("bookScaleNotes");
        JSONArray openInfo = jSONObject.optJSONArray("openInfo");
        this.deleteList = jSONObject.optJSONArray("delList");
        // Must come first: bookmarks build their delete keys from mBookUnique, and all three
        // restore steps query and stamp rows by bookId.
        this.parseBookBase(linkedHashMap, bookBase);
        this.restoreBookMarks(bookMarks);
        this.restoreHighLights(highLights);
        this.restoreScaleNotes(scaleNotes);
        // Runs after restoreHighLights because it walks mHighLightArrayList to attach open note
        // ids.
        this.applyOpenInfo(openInfo);
    }
    
    /**
     * Same payload layout as restore, but only fills restoreRsp; with a null map bookId is always
     * 0, and delList is read but none of the parse methods uses it.
     */
    public void restoreFromJson(JSONObject jSONObject, boolean ebkConvert) {
        this.restoreRsp = new CRestoreRsp();
        this.ebkConvert = ebkConvert;
        JSONObject bookBase = jSONObject.optJSONObject("bookbase");
        JSONArray bookMarks = jSONObject.optJSONArray("bookmarks");
        JSONArray highLights = jSONObject.optJSONArray("booknotes");
        JSONArray scaleNotes = jSONObject.optJSONArray("bookScaleNotes");
        JSONArray openInfo = jSONObject.optJSONArray("openInfo");
        this.deleteList = jSONObject.optJSONArray("delList");
        this.parseBookBase(null, bookBase);
        this.parseBookMarks(bookMarks);
        this.parseHighLights(highLights);
        this.parseScaleNotes(scaleNotes);
        this.applyOpenInfo(openInfo);
    }
    
    /**
     * Each element is an object whose first key maps to an inner object carrying uniquecheck and
     * ugcTopId. For example, [{"k":{"uniquecheck":"u1","ugcTopId":"t9"}}] leads to
     * putOpenInfo("u1","t9"). A null or empty array does nothing at all, including no id
     * attachment.
     */
    private void applyOpenInfo(JSONArray jSONArray) {
        if (jSONArray != null && jSONArray.length() != 0) {
            int length = jSONArray.length();
            for (int n = 0; n < length; ++n) {
                JSONObject jSONObject = jSONArray.optJSONObject(n);
                if (jSONObject == null) continue;
                Iterator<String> keys = jSONObject.keys();
                if (keys == null || !keys.hasNext()) continue;
                // Only the first key of each element is used; any further keys in the same element
                // are ignored.
                JSONObject openInfo = jSONObject.optJSONObject(keys.next());
                if (openInfo == null) continue;
                String unique = openInfo.optString("uniquecheck");
                String ugcTopId = openInfo.optString("ugcTopId");
                // Entries lacking either value are skipped rather than stored as empty ids.
                if (TextUtils.isEmpty(unique) || TextUtils.isEmpty(ugcTopId)) continue;
                this.restoreRsp.putOpenInfo(unique, ugcTopId);
            }
            // attach the open note ids to the already restored notes
            int n = this.restoreRsp.mHighLightArrayList == null ? 0 : this.restoreRsp.mHighLightArrayList.size();
            for (int i = 0; i < n; ++i) {
                IdeaItem ideaItem = this.restoreRsp.mHighLightArrayList.get(i);
                if (ideaItem == null || !ideaItem.isNote()) continue;
                // Only items for which isNote() holds get an id, looked up by their unique key in
                // mOpenInfo; items without an entry keep their openNoteId.
                String openNoteId = this.restoreRsp.mOpenInfo.get(ideaItem.unique);
                if (TextUtils.isEmpty(openNoteId)) continue;
                ideaItem.openNoteId = openNoteId;
            }
            return;
        }
    }
    
    /**
     * Deletes local bookmarks named in delList, then inserts the server bookmarks and adds each to
     * restoreRsp, all in one transaction while holding the DBAdapter singleton's monitor.
     */
    protected void restoreBookMarks(JSONArray jSONArray) {
        synchronized (DBAdapter.getInstance()) {
            DBAdapter.getInstance().beginTransaction();
            ArrayList<String> deleted = new ArrayList<>();
            // Local bookmarks of this book; an empty or null result takes the first branch below.
            ArrayList<BookMark> localMarks = DBAdapter.getInstance().queryBookMarksA(this.bookId);
            int n = localMarks == null ? 0 : localMarks.size();
            try {
                // With no local bookmarks there is nothing to delete, so every delList key is just
                // recorded; server bookmarks carrying those keys are then skipped during
                // insertion.
                if (n == 0) {
                    int n2 = this.deleteList == null ? 0 : this.deleteList.length();
                    for (int i = 0; i < n2; ++i) {
                        deleted.add(this.deleteList.getString(i));
                    }
                } else {
                    // remove local bookmarks that were deleted on the server
                    for (int i = 0; i < n; ++i) {
                        BookMark bookMark = localMarks.get(i);
                        // A local mark's key is built from the book's unique id and its position,
                        // so it can be compared with the delList keys.
                        String localKey = CloudSyncUtils.buildUniqueKey(this.restoreRsp.mBookUnique, bookMark.mPositon);
                        int n2 = this.deleteList == null ? 0 : this.deleteList.length();
                        for (int j = 0; j < n2; ++j) {
                            String deleteKey = this.deleteList.getString(j);
                            if (localKey.equals(deleteKey)) {
                                deleted.add(deleteKey);
                                DBAdapter.getInstance().deleteBookMark(bookMark.mID);
                                // Stops after the first match, so each local mark is deleted at
                                // most once and its key is recorded once.
                                break;
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                // a broken delete list only skips the cleanup
            }
            int n2 = jSONArray == null ? 0 : jSONArray.length();
            for (int i = 0; i < n2; ++i) {
                try {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String unique = jSONObject.optString("uniquecheck", "");
                    String position = jSONObject.optString("markpostion", "");
                    String summary = jSONObject.optString("marksummary", "");
                    String percent = jSONObject.optString("markpercent", "0.0");
                    String chapterName = jSONObject.optString("chaptername", "");
                    int style = jSONObject.optInt("markstyle", 0);
                    long markTime = jSONObject.optLong("marktime", 0L);
                    // Skips server marks that delList removed, and any whose uniquecheck does not
                    // contain its position. Example: unique "abc#12" with position "12" is kept,
                    // while position "99" is skipped. An empty position always passes, because
                    // indexOf("") is 0.
                    if (deleted.contains(unique) || unique.indexOf(position) < 0) continue;
                    BookMark bookMark = new BookMark();
                    bookMark.mBookID = this.bookId;
                    bookMark.mDate = markTime;
                    // A non-numeric markpercent throws here; the catch below drops only this
                    // bookmark.
                    bookMark.mPercent = Float.parseFloat(percent);
                    bookMark.mPositon = position;
                    bookMark.mStyle = style;
                    bookMark.mSummary = summary;
                    bookMark.mChapterName = chapterName;
                    // Each kept mark is inserted as a new row, with no update-by-position step as
                    // highlights have.
                    DBAdapter.getInstance().insertBookMark(bookMark);
                    this.restoreRsp.addBookMark(bookMark);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // Item errors are caught inside the loop, so reaching this point always commits the
            // deletions and the inserts.
            DBAdapter.getInstance().setTransactionSuccessful();
            DBAdapter.getInstance().endTransaction();
        }
    }
    
    /**
     * In-memory counterpart of restoreBookMarks: same field reading and position check, but no
     * delList filtering and no database writes.
     */
    protected void parseBookMarks(JSONArray jSONArray) {
        int length = jSONArray == null ? 0 : jSONArray.length();
        for (int n = 0; n < length; ++n) {
            try {
                JSONObject jSONObject = jSONArray.getJSONObject(n);
                String unique = jSONObject.optString("uniquecheck", "");
                String position = jSONObject.optString("markpostion", "");
                String summary = jSONObject.optString("marksummary", "");
                String percent = jSONObject.optString("markpercent", "0.0");
                String chapterName = jSONObject.optString("chaptername", "");
                int style = jSONObject.optInt("markstyle", 0);
                long markTime = jSONObject.optLong("marktime", 0L);
                if (unique.indexOf(position) < 0) continue;
                BookMark bookMark = new BookMark();
                bookMark.mBookID = this.bookId;
                bookMark.mDate = markTime;
                bookMark.mPercent = Float.parseFloat(percent);
                bookMark.mPositon = position;
                bookMark.mStyle = style;
                bookMark.mSummary = summary;
                bookMark.mChapterName = chapterName;
                this.restoreRsp.addBookMark(bookMark);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
    
    /**
     * Same delete-then-store pattern as bookmarks, except that local highlights are matched by
     * their own unique field. Server items are first collected, sorted, and then updated or
     * inserted.
     */
    protected void restoreHighLights(JSONArray jSONArray) {
        synchronized (DBAdapter.getInstance()) {
            DBAdapter.getInstance().beginTransaction();
            ArrayList<String> deleted = new ArrayList<>();
            ArrayList<BookHighLight> localLights = DBAdapter.getInstance().queryHighLightsList(this.bookId);
            int n = localLights == null ? 0 : localLights.size();
            if (n != 0) {
                // One try wraps the whole cleanup loop, so an exception on any local highlight
                // stops the cleanup for all the ones after it.
                try {
                    // remove local highlights that were deleted on the server
                    for (int i = 0; i < n; ++i) {
                        BookHighLight localLight = localLights.get(i);
                        String localKey = localLight.unique;
                        int n3 = this.deleteList == null ? 0 : this.deleteList.length();
                        for (int j = 0; j < n3; ++j) {
                            String deleteKey = this.deleteList.getString(j);
                            if (!localKey.equals(deleteKey)) continue;
                            deleted.add(deleteKey);
                            DBAdapter.getInstance().deleteHighLight(localLight.id);
                            break;
                        }
                    }
                }
                catch (Exception exception) {
                    // a broken delete list only skips the cleanup
                }
            } else {
                try {
                    int n2 = this.deleteList == null ? 0 : this.deleteList.length();
                    for (int i = 0; i < n2; ++i) {
                        deleted.add(this.deleteList.getString(i));
                    }
                }
                catch (Exception exception) {
                    // a broken delete list only skips the cleanup
                }
            }
            int n2 = jSONArray == null ? 0 : jSONArray.length();
            ArrayList<BookHighLight> lights = new ArrayList<>();
            for (int i = 0; i < n2; ++i) {
                try {
                    JSONObject item = jSONArray.getJSONObject(i);
                    String unique = item.optString("uniquecheck", "");
                    long markTime = item.optLong("marktime", 0L);
                    String positionStart = item.optString("positionstart", "");
                    String positionEnd = item.optString("positionend", "");
                    int chapterId = item.optInt("chapterId", 0);
                    if (deleted.contains(unique)) continue;
                    int color = item.optInt("color", 0);
                    String summary = item.optString("summary", "");
                    String remark = item.optString("remark", "");
                    long positionEndL = item.optLong("positionendl", 0L);
                    long positionStartL = item.optLong("positionstartl", 0L);
                    // Reads the same "marktime" key as markTime, so the fallback below picks the
                    // current time whenever marktime is absent or 0.
                    long markTimeAgain = item.optLong("marktime", 0L);
                    int paragraphId = item.optInt("paragraphId", 0);
                    int paragraphOffset = item.optInt("paragraphOffset", 0);
                    int notesType = item.optInt("notesType", 0);
                    String chapterName = item.optString("chaptername");
                    // Missing keys give 0 here; the float fields below become NaN, because
                    // optDouble without a fallback returns NaN.
                    int startChapterIndex = item.optInt("startChapterIndex");
                    int endChapterIndex = item.optInt("endChapterIndex");
                    float startPercent = (float)item.optDouble("startPercentInChapter");
                    float endPercent = (float)item.optDouble("endPercentInChapter");
                    // a note of type 2 with openLabel 1 is an open note
                    boolean isOpen = false;
                    if (notesType == 2) {
                        int openLabel = item.optInt("openLabel", 2);
                        isOpen = openLabel == 1;
                    }
                    String ugcTopId = item.optString("ugcTopId", "");
                    // A missing or non-positive chapterId falls back to the start chapter index;
                    // for example, chapterId 0 with startChapterIndex 7 gives 7.
                    if (chapterId <= 0) {
                        chapterId = startChapterIndex;
                    }
                    BookHighLight bookHighLight = new BookHighLight();
                    bookHighLight.bookId = this.bookId;
                    bookHighLight.unique = unique;
                    bookHighLight.color = color;
                    bookHighLight.positionE = positionEnd;
                    bookHighLight.positionS = positionStart;
                    bookHighLight.positionEL = positionEndL;
                    bookHighLight.positionSL = positionStartL;
                    bookHighLight.remark = remark;
                    // this placeholder summary stands for an empty one
                    bookHighLight.summary = summary.equals("1234@5678&0000") ? "" : summary;
                    long time = markTime;
                    if (markTime == 0L) {
                        time = markTimeAgain == 0L ? System.currentTimeMillis() : markTimeAgain;
                    }
                    // The style field carries the timestamp chosen above and is not a visual
                    // style.
                    bookHighLight.style = time;
                    bookHighLight.chapterName = chapterName;
                    bookHighLight.unique = unique;
                    // Open notes are stored with notesType 3. For example, notesType 2 with
                    // openLabel 1 gives 3, while a missing openLabel defaults to 2 and the type
                    // stays 2.
                    bookHighLight.notesType = isOpen ? 3 : notesType;
                    bookHighLight.chapterName = chapterName;
                    bookHighLight.startChapterIndex = startChapterIndex;
                    bookHighLight.endChapterIndex = endChapterIndex;
                    bookHighLight.startPercentInChapter = startPercent;
                    bookHighLight.endPercentInChapter = endPercent;
                    // The IdeaInfo fields receive paragraphId, paragraphOffset, the original
                    // notesType (not the 3 used for open notes) and the book id, exactly as
                    // assigned here.
                    IdeaInfo ideaInfo = new IdeaInfo();
                    ideaInfo.chapterId = chapterId;
                    ideaInfo.percent = paragraphId;
                    ideaInfo.type = paragraphOffset;
                    ideaInfo.endOffset = notesType;
                    ideaInfo.updateTime = bookHighLight.bookId;
                    bookHighLight.mIdea = ideaInfo;
                    bookHighLight.isOpen = isOpen;
                    bookHighLight.openNoteId = ugcTopId;
                    lights.add(bookHighLight);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {
                int size = lights.size();
                if (size > 0) {
                    // The items are sorted before writing, so they are stored and added to
                    // restoreRsp in comparator order.
                    Collections.sort(lights, CloudSyncUtils.newHighLightStyleComparator());
                }
                for (int i = 0; i < size; ++i) {
                    BookHighLight bookHighLight = lights.get(i);
                    // Tries to update an existing row matched by position first, and inserts only
                    // when the update reports no affected rows.
                    if (DBAdapter.getInstance().updateHighLightByPostion(bookHighLight, false) <= 0) {
                        DBAdapter.getInstance().insertHighLight(bookHighLight);
                    }
                    this.restoreRsp.addHighLight(bookHighLight);
                }
                // n is reused to sort the whole result list, which may already hold items added
                // before this call.
                n = this.restoreRsp.mHighLightArrayList == null ? 0 : this.restoreRsp.mHighLightArrayList.size();
                if (n > 1) {
                    Collections.sort(this.restoreRsp.mHighLightArrayList, CloudSyncUtils.newNoteStyleComparator());
                }
                // Reached only if nothing above threw; otherwise the finally block ends the
                // transaction without marking it successful.
                DBAdapter.getInstance().setTransactionSuccessful();
            } catch (Exception exception) {
                // the transaction is left unsuccessful and ended below
            } finally {
                DBAdapter.getInstance().endTransaction();
            }
        }
    }
    
    protected void parseHighLights(JSONArray jSONArray) {
        int n = jSONArray == null ? 0 : jSONArray.length();
        for (int i = 0; i < n; ++i) {
            try {
                JSONObject item = jSONArray.getJSONObject(i);
                String unique = item.optString("uniquecheck", "");
                long markTime = item.optLong("marktime", 0L);
                String positionStart = item.optString("positionstart", "");
                String positionEnd = item.optString("positionend", "");
                int chapterId = item.optInt("chapterId", 0);
                int startChapterIndex = item.optInt("startChapterIndex");
                int endChapterIndex = item.optInt("endChapterIndex");
                float startPercent = (float)item.optDouble("startPercentInChapter");
                float endPercent = (float)item.optDouble("endPercentInChapter");
                int color = item.optInt("color", 0);
                String summary = item.optString("summary", "");
                String remark = item.optString("remark", "");
                long positionEndL = item.optLong("positionendl", 0L);
                long positionStartL = item.optLong("positionstartl", 0L);
                long markTimeAgain = item.optLong("marktime", 0L);
                int paragraphId = item.optInt("paragraphId", 0);
                int paragraphOffset = item.optInt("paragraphOffset", 0);
                int notesType = item.optInt("notesType", 0);
                String chapterName = item.optString("chaptername");
                // a note of type 2 with openLabel 1 is an open note
                boolean isOpen = false;
                if (notesType == 2) {
                    int openLabel = item.optInt("openLabel", 2);
                    isOpen = openLabel == 1;
                }
                String ugcTopId = item.optString("ugcTopId", "");
                BookHighLight bookHighLight = new BookHighLight();
                bookHighLight.bookId = this.bookId;
                bookHighLight.color = color;
                bookHighLight.positionE = positionEnd;
                bookHighLight.positionS = positionStart;
                bookHighLight.positionEL = positionEndL;
                bookHighLight.positionSL = positionStartL;
                bookHighLight.remark = remark;
                // this placeholder summary stands for an empty one
                if (summary.equals("1234@5678&0000")) {
                    summary = "";
                }
                bookHighLight.summary = summary;
                long time = markTime;
                if (markTime == 0L) {
                    time = markTimeAgain == 0L ? System.currentTimeMillis() : markTimeAgain;
                }
                bookHighLight.style = time;
                bookHighLight.chapterName = chapterName;
                bookHighLight.unique = unique;
                bookHighLight.notesType = isOpen ? 3 : notesType;
                bookHighLight.chapterName = chapterName;
                bookHighLight.startChapterIndex = startChapterIndex;
                bookHighLight.endChapterIndex = endChapterIndex;
                bookHighLight.startPercentInChapter = startPercent;
                bookHighLight.endPercentInChapter = endPercent;
                IdeaInfo ideaInfo = new IdeaInfo();
                ideaInfo.chapterId = chapterId;
                ideaInfo.percent = paragraphId;
                ideaInfo.type = paragraphOffset;
                ideaInfo.endOffset = notesType;
                bookHighLight.mIdea = ideaInfo;
                bookHighLight.isOpen = isOpen;
                bookHighLight.openNoteId = ugcTopId;
                this.restoreRsp.addHighLight(bookHighLight);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
    
    /**
     * Same delete-then-insert pattern for scale notes; rows are read and written through
     * PercentIdeaDao while the DBAdapter transaction and lock wrap the work.
     */
    protected void restoreScaleNotes(JSONArray jSONArray) {
        synchronized (DBAdapter.getInstance()) {
            DBAdapter.getInstance().beginTransaction();
            ArrayList<String> deleted = new ArrayList<>();
            ArrayList<PercentIdea> localNotes = PercentIdeaDao.getInstance().findByBookId(this.bookId);
            int n = localNotes == null ? 0 : localNotes.size();
            try {
                if (n == 0) {
                    int n2 = this.deleteList == null ? 0 : this.deleteList.length();
                    for (int i = 0; i < n2; ++i) {
                        deleted.add(this.deleteList.getString(i));
                    }
                } else {
                    // remove local scale notes that were deleted on the server
                    for (int i = 0; i < n; ++i) {
                        PercentIdea percentIdea = localNotes.get(i);
                        String localKey = percentIdea.unique;
                        int n2 = this.deleteList == null ? 0 : this.deleteList.length();
                        for (int j = 0; j < n2; ++j) {
                            String deleteKey = this.deleteList.getString(j);
                            if (!localKey.equals(deleteKey)) continue;
                            deleted.add(deleteKey);
                            PercentIdeaDao.getInstance().deleteById(percentIdea.id);
                            break;
                        }
                    }
                }
            }
            catch (Exception exception) {
                // a broken delete list only skips the cleanup
            }
            int n2 = jSONArray == null ? 0 : jSONArray.length();
            ArrayList<PercentIdea> notes = new ArrayList<>();
            for (int i = 0; i < n2; ++i) {
                try {
                    // Parsing is delegated to PercentIdea.fromJSON; a failure drops only that
                    // item.
                    PercentIdea percentIdea = PercentIdea.fromJSON(jSONArray.getJSONObject(i));
                    // Conversion applies only when ebkConvert is set and layoutCore reports a book
                    // that came from EBK3.
                    if (this.ebkConvert && this.layoutCore != null && this.layoutCore.getBookInfo() != null && this.layoutCore.getBookInfo().mIsFromEBK3Book) {
                        percentIdea.positionS = this.layoutCore.convertEBK3PosToSerialEpub(percentIdea.positionS);
                        percentIdea.positionE = this.layoutCore.convertEBK3PosToSerialEpub(percentIdea.positionE);
                        // The converted chapter index is shifted by one, so a converted index of 4
                        // is stored as chapterId 5.
                        percentIdea.chapterId = this.layoutCore.convertEBK3ChapIndexToSerialEpub(percentIdea.chapterId) + 1;
                    }
                    percentIdea.bookId = this.bookId;
                    notes.add(percentIdea);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {
                int size = notes.size();
                if (size > 0) {
                    Collections.sort(notes, CloudSyncUtils.newNoteComparator());
                }
                for (int i = 0; i < size; ++i) {
                    PercentIdea percentIdea = notes.get(i);
                    // Scale notes are always inserted, with no update-by-position step as
                    // highlights have.
                    PercentIdeaDao.getInstance().insert(percentIdea);
                    this.restoreRsp.addScaleNote(percentIdea);
                }
                n = this.restoreRsp.mScaleNoteList == null ? 0 : this.restoreRsp.mScaleNoteList.size();
                if (n > 1) {
                    Collections.sort(this.restoreRsp.mScaleNoteList, CloudSyncUtils.newNoteComparator());
                }
                DBAdapter.getInstance().setTransactionSuccessful();
            }
            catch (Exception exception) {
                // Returning from the catch still runs the finally block, so the transaction is
                // ended without being marked successful.
                return;
            }
            finally {
                DBAdapter.getInstance().endTransaction();
            }
        }
    }
    
    /**
     * In-memory counterpart of restoreScaleNotes: the same parsing and EBK3 conversion, but no
     * delList filtering and no database writes.
     */
    protected void parseScaleNotes(JSONArray jSONArray) {
        int n = jSONArray == null ? 0 : jSONArray.length();
        for (int i = 0; i < n; ++i) {
            try {
                PercentIdea percentIdea = PercentIdea.fromJSON(jSONArray.getJSONObject(i));
                if (this.ebkConvert && this.layoutCore != null && this.layoutCore.getBookInfo() != null && this.layoutCore.getBookInfo().mIsFromEBK3Book) {
                    percentIdea.positionS = this.layoutCore.convertEBK3PosToSerialEpub(percentIdea.positionS);
                    percentIdea.positionE = this.layoutCore.convertEBK3PosToSerialEpub(percentIdea.positionE);
                    int convertedIndex = this.layoutCore.convertEBK3ChapIndexToSerialEpub(percentIdea.chapterId);
                    // Same one-based shift as in restoreScaleNotes.
                    percentIdea.chapterId = convertedIndex + 1;
                }
                percentIdea.bookId = this.bookId;
                this.restoreRsp.addScaleNote(percentIdea);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
