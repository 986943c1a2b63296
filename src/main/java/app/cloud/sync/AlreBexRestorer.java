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
    public CRestoreRsp restoreRsp;
    private long bookId;
    private JSONArray deleteList;
    private boolean ebkConvert;
    private LayoutCore layoutCore;

    private void parseBookBase(LinkedHashMap<String, BookNoteCache> linkedHashMap, JSONObject jSONObject) {
        this.restoreRsp.mBookName = jSONObject.optString("name", "");
        this.restoreRsp.mBookType = jSONObject.optInt("type", 0);
        this.restoreRsp.mReadpostion = jSONObject.optString("readpostion", "");
        // Float.parseFloat throws on a non-numeric readpercent, and that aborts the whole restore.
        // A missing key parses the default "0.0".
        this.restoreRsp.mReadpercent = Float.parseFloat(jSONObject.optString("readpercent", "0.0"));
        this.restoreRsp.mBookUnique = jSONObject.optString("bookid", "");
        this.restoreRsp.mLastUpdateDate = jSONObject.optLong("updatetime", 0L);
        this.restoreRsp.mDeviceName = jSONObject.optString("deviceName", "");
        // bookId comes from the local cache entry keyed by the server book id. A null or empty
        // map, or no matching entry, gives 0. Callers must set restoreRsp before calling, because
        // it is written unconditionally.
        this.bookId = (linkedHashMap == null || linkedHashMap.isEmpty()) ? 0L : (linkedHashMap.get(this.restoreRsp.mBookUnique) != null ? linkedHashMap.get(this.restoreRsp.mBookUnique).bookId : 0L);
    }
    
    /**
     * Writes server data into the database inside transactions and fills a new restoreRsp. A null
     * bookbase object reaches parseBookBase and fails there.
     */
    public void restore(LinkedHashMap<String, BookNoteCache> linkedHashMap, JSONObject jSONObject, boolean bl, LayoutCore layoutCore) {
        this.restoreRsp = new CRestoreRsp();
        this.ebkConvert = bl;
        this.layoutCore = layoutCore;
        JSONObject jSONObject2 = jSONObject.optJSONObject("bookbase");
        JSONArray jSONArray = jSONObject.optJSONArray("bookmarks");
        JSONArray jSONArray2 = jSONObject.optJSONArray("booknotes");
        JSONArray jSONArray3 = jSONObject.optJSONArray("bookScaleNotes");
        JSONArray jSONArray4 = jSONObject.optJSONArray("openInfo");
        this.deleteList = jSONObject.optJSONArray("delList");
        // Order matters here. bookId and mBookUnique must be set before any restore step, because
        // bookmark keys are built from mBookUnique. Open info runs last because it patches
        // highlights that were already added.
        this.parseBookBase(linkedHashMap, jSONObject2);
        this.restoreBookMarks(jSONArray);
        this.restoreHighLights(jSONArray2);
        this.restoreScaleNotes(jSONArray3);
        this.applyOpenInfo(jSONArray4);
    }
    
    /**
     * Parse-only variant. Nothing touches the database, and bookId stays 0 because no cache is
     * passed. layoutCore is not reset here, so the EBK conversion in parseScaleNotes uses whatever
     * the last restore call set.
     */
    public void restoreFromJson(JSONObject jSONObject, boolean bl) {
        this.restoreRsp = new CRestoreRsp();
        this.ebkConvert = bl;
        JSONObject jSONObject2 = jSONObject.optJSONObject("bookbase");
        JSONArray jSONArray = jSONObject.optJSONArray("bookmarks");
        JSONArray jSONArray2 = jSONObject.optJSONArray("booknotes");
        JSONArray jSONArray3 = jSONObject.optJSONArray("bookScaleNotes");
        JSONArray jSONArray4 = jSONObject.optJSONArray("openInfo");
        this.deleteList = jSONObject.optJSONArray("delList");
        this.parseBookBase(null, jSONObject2);
        this.parseBookMarks(jSONArray);
        this.parseHighLights(jSONArray2);
        this.parseScaleNotes(jSONArray3);
        this.applyOpenInfo(jSONArray4);
    }
    
    /**
     * Each entry is an object with one wrapper key. Only the first key's value is read. Entries
     * lacking uniquecheck or ugcTopId are ignored.
     */
    private void applyOpenInfo(JSONArray jSONArray) {
        // An empty or missing array returns before any ids are attached, so parsed openNoteId
        // values stay as they are.
        if (jSONArray != null && jSONArray.length() != 0) {
            int n2 = jSONArray.length();
            for (int n = 0; n < n2; ++n) {
                JSONObject jSONObject = jSONArray.optJSONObject(n);
                if (jSONObject == null) continue;
                Iterator<String> iterator2 = jSONObject.keys();
                if (iterator2 == null || !iterator2.hasNext()) continue;
                JSONObject openInfo = jSONObject.optJSONObject(iterator2.next());
                if (openInfo == null) continue;
                String string2 = openInfo.optString("uniquecheck");
                String ugcTopId = openInfo.optString("ugcTopId");
                if (TextUtils.isEmpty(string2) || TextUtils.isEmpty(ugcTopId)) continue;
                this.restoreRsp.putOpenInfo(string2, ugcTopId);
            }
            // attach the open note ids to the already restored notes
            int n = this.restoreRsp.mHighLightArrayList == null ? 0 : this.restoreRsp.mHighLightArrayList.size();
            for (int i = 0; i < n; ++i) {
                IdeaItem ideaItem = this.restoreRsp.mHighLightArrayList.get(i);
                if (ideaItem == null || !ideaItem.isNote()) continue;
                String openNoteId = this.restoreRsp.mOpenInfo.get(ideaItem.unique);
                if (TextUtils.isEmpty(openNoteId)) continue;
                ideaItem.openNoteId = openNoteId;
            }
            return;
        }
    }
    
    protected void restoreBookMarks(JSONArray jSONArray) {
        // The adapter instance is used as the lock, so other code that locks on the same object
        // cannot run between begin and end.
        synchronized (DBAdapter.getInstance()) {
            DBAdapter.getInstance().beginTransaction();
            ArrayList<String> deleted = new ArrayList<>();
            ArrayList<BookMark> arrayList2 = DBAdapter.getInstance().queryBookMarksA(this.bookId);
            int n = arrayList2 == null ? 0 : arrayList2.size();
            try {
                // With no local bookmarks there is nothing to delete. Every server delete key goes
                // straight into the skip list, so those entries are not inserted.
                if (n == 0) {
                    int n2 = this.deleteList == null ? 0 : this.deleteList.length();
                    for (int i = 0; i < n2; ++i) {
                        deleted.add(this.deleteList.getString(i));
                    }
                } else {
                    // remove local bookmarks that were deleted on the server
                    for (int i = 0; i < n; ++i) {
                        BookMark bookMark = arrayList2.get(i);
                        String string2 = CloudSyncUtils.buildUniqueKey(this.restoreRsp.mBookUnique, bookMark.mPositon);
                        int n2 = this.deleteList == null ? 0 : this.deleteList.length();
                        for (int j = 0; j < n2; ++j) {
                            String string3 = this.deleteList.getString(j);
                            // Only keys that matched a local row are recorded in the skip list.
                            // Unmatched delete keys do not block inserting a server bookmark with
                            // the same key.
                            if (string2.equals(string3)) {
                                deleted.add(string3);
                                DBAdapter.getInstance().deleteBookMark(bookMark.mID);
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
                    // A malformed item is logged and skipped. The remaining items are still
                    // inserted in the same transaction.
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String string4 = jSONObject.optString("uniquecheck", "");
                    String string5 = jSONObject.optString("markpostion", "");
                    String string6 = jSONObject.optString("marksummary", "");
                    String string7 = jSONObject.optString("markpercent", "0.0");
                    String string8 = jSONObject.optString("chaptername", "");
                    int n4 = jSONObject.optInt("markstyle", 0);
                    long l = jSONObject.optLong("marktime", 0L);
                    // A bookmark whose key is in the delete list is skipped, and so is one whose
                    // key does not contain its own position text. An empty position passes the
                    // second check, because indexOf("") is 0.
                    if (deleted.contains(string4) || string4.indexOf(string5) < 0) continue;
                    BookMark bookMark = new BookMark();
                    bookMark.mBookID = this.bookId;
                    bookMark.mDate = l;
                    bookMark.mPercent = Float.parseFloat(string7);
                    bookMark.mPositon = string5;
                    bookMark.mStyle = n4;
                    bookMark.mSummary = string6;
                    bookMark.mChapterName = string8;
                    DBAdapter.getInstance().insertBookMark(bookMark);
                    this.restoreRsp.addBookMark(bookMark);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // Unlike the highlight and scale-note paths, this one has no finally block. An
            // exception escaping the parse loop would leave the transaction open. Per-item
            // failures are caught inside the loop.
            DBAdapter.getInstance().setTransactionSuccessful();
            DBAdapter.getInstance().endTransaction();
        }
    }
    
    protected void parseBookMarks(JSONArray jSONArray) {
        int n3 = jSONArray == null ? 0 : jSONArray.length();
        for (int n = 0; n < n3; ++n) {
            try {
                JSONObject jSONObject = jSONArray.getJSONObject(n);
                String string3 = jSONObject.optString("uniquecheck", "");
                String string4 = jSONObject.optString("markpostion", "");
                String string5 = jSONObject.optString("marksummary", "");
                String string6 = jSONObject.optString("markpercent", "0.0");
                String string7 = jSONObject.optString("chaptername", "");
                int n4 = jSONObject.optInt("markstyle", 0);
                long l = jSONObject.optLong("marktime", 0L);
                if (string3.indexOf(string4) < 0) continue;
                BookMark bookMark = new BookMark();
                bookMark.mBookID = this.bookId;
                bookMark.mDate = l;
                bookMark.mPercent = Float.parseFloat(string6);
                bookMark.mPositon = string4;
                bookMark.mStyle = n4;
                bookMark.mSummary = string5;
                bookMark.mChapterName = string7;
                this.restoreRsp.addBookMark(bookMark);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
    
    /**
     * The same delete-then-merge scheme as bookmarks, but keys are compared with the stored unique
     * field directly rather than rebuilt from position.
     */
    protected void restoreHighLights(JSONArray jSONArray) {
        synchronized (DBAdapter.getInstance()) {
            DBAdapter.getInstance().beginTransaction();
            ArrayList<String> deleted = new ArrayList<>();
            ArrayList<BookHighLight> localLights = DBAdapter.getInstance().queryHighLightsList(this.bookId);
            int n = localLights == null ? 0 : localLights.size();
            if (n != 0) {
                try {
                    // remove local highlights that were deleted on the server
                    for (int i = 0; i < n; ++i) {
                        BookHighLight localLight = localLights.get(i);
                        String string2 = localLight.unique;
                        int n3 = this.deleteList == null ? 0 : this.deleteList.length();
                        for (int j = 0; j < n3; ++j) {
                            String string3 = this.deleteList.getString(j);
                            if (!string2.equals(string3)) continue;
                            deleted.add(string3);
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
                    JSONObject object = jSONArray.getJSONObject(i);
                    String string2 = object.optString("uniquecheck", "");
                    long l = object.optLong("marktime", 0L);
                    String string4 = object.optString("positionstart", "");
                    String string5 = object.optString("positionend", "");
                    int n4 = object.optInt("chapterId", 0);
                    // Deleted keys are checked before the remaining fields are read, so such items
                    // cost no further parsing.
                    if (deleted.contains(string2)) continue;
                    int n5 = object.optInt("color", 0);
                    String string6 = object.optString("summary", "");
                    String string7 = object.optString("remark", "");
                    long l2 = object.optLong("positionendl", 0L);
                    long l3 = object.optLong("positionstartl", 0L);
                    long l4 = object.optLong("marktime", 0L);
                    int n6 = object.optInt("paragraphId", 0);
                    int n7 = object.optInt("paragraphOffset", 0);
                    int n8 = object.optInt("notesType", 0);
                    String string8 = object.optString("chaptername");
                    int n10 = object.optInt("startChapterIndex");
                    int n11 = object.optInt("endChapterIndex");
                    float f = (float)object.optDouble("startPercentInChapter");
                    float f2 = (float)object.optDouble("endPercentInChapter");
                    // a note of type 2 with openLabel 1 is an open note
                    boolean bl = false;
                    if (n8 == 2) {
                        int n9 = object.optInt("openLabel", 2);
                        bl = n9 == 1;
                    }
                    String string9 = object.optString("ugcTopId", "");
                    // A chapterId of zero or less falls back to startChapterIndex. For example,
                    // chapterId 0 with startChapterIndex 7 gives 7 in the idea info.
                    if (n4 <= 0) {
                        n4 = n10;
                    }
                    BookHighLight bookHighLight = new BookHighLight();
                    bookHighLight.bookId = this.bookId;
                    bookHighLight.unique = string2;
                    bookHighLight.color = n5;
                    bookHighLight.positionE = string5;
                    bookHighLight.positionS = string4;
                    bookHighLight.positionEL = l2;
                    bookHighLight.positionSL = l3;
                    bookHighLight.remark = string7;
                    // this placeholder summary stands for an empty one
                    bookHighLight.summary = string6.equals("1234@5678&0000") ? "" : string6;
                    // Timestamp fallback: use marktime, then a second read of the same key, then
                    // the current time. Both reads see the same field, so a missing or zero
                    // marktime gives the current clock value.
                    long l5 = l;
                    if (l == 0L) {
                        l5 = l4 == 0L ? System.currentTimeMillis() : l4;
                    }
                    bookHighLight.style = l5;
                    bookHighLight.chapterName = string8;
                    bookHighLight.unique = string2;
                    // Open notes are stored with notesType 3 in place of 2. Every other type is
                    // kept as the server sent it.
                    bookHighLight.notesType = bl ? 3 : n8;
                    bookHighLight.chapterName = string8;
                    bookHighLight.startChapterIndex = n10;
                    bookHighLight.endChapterIndex = n11;
                    bookHighLight.startPercentInChapter = f;
                    bookHighLight.endPercentInChapter = f2;
                    IdeaInfo ideaInfo = new IdeaInfo();
                    ideaInfo.chapterId = n4;
                    ideaInfo.percent = n6;
                    ideaInfo.type = n7;
                    ideaInfo.endOffset = n8;
                    ideaInfo.updateTime = bookHighLight.bookId;
                    bookHighLight.mIdea = ideaInfo;
                    bookHighLight.isOpen = bl;
                    bookHighLight.openNoteId = string9;
                    lights.add(bookHighLight);
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            try {
                int size = lights.size();
                if (size > 0) {
                    // Rows are written in comparator order, so updates and inserts follow it. The
                    // response list is sorted again below with a different comparator.
                    Collections.sort(lights, CloudSyncUtils.newHighLightStyleComparator());
                }
                for (int i = 0; i < size; ++i) {
                    BookHighLight bookHighLight = lights.get(i);
                    // Update by position first. Only when no row matched, meaning the count is 0
                    // or less, is a new row inserted. This keeps a repeated restore from
                    // duplicating highlights.
                    if (DBAdapter.getInstance().updateHighLightByPostion(bookHighLight, false) <= 0) {
                        DBAdapter.getInstance().insertHighLight(bookHighLight);
                    }
                    this.restoreRsp.addHighLight(bookHighLight);
                }
                // This reuses n, which held the local highlight count, to hold the response list
                // size. Sorting is skipped for 0 or 1 items.
                n = this.restoreRsp.mHighLightArrayList == null ? 0 : this.restoreRsp.mHighLightArrayList.size();
                if (n > 1) {
                    Collections.sort(this.restoreRsp.mHighLightArrayList, CloudSyncUtils.newNoteStyleComparator());
                }
                DBAdapter.getInstance().setTransactionSuccessful();
            } catch (Exception exception) {
                // the transaction is left unsuccessful and ended below
            } finally {
                DBAdapter.getInstance().endTransaction();
            }
        }
    }
    
    /**
     * This is the same mapping as restoreHighLights without the delete filter, the chapterId
     * fallback, sorting or database writes. The items are added in server order.
     */
    protected void parseHighLights(JSONArray jSONArray) {
        int n = jSONArray == null ? 0 : jSONArray.length();
        for (int i = 0; i < n; ++i) {
            try {
                JSONObject object3 = jSONArray.getJSONObject(i);
                String string2 = object3.optString("uniquecheck", "");
                long l = object3.optLong("marktime", 0L);
                String string3 = object3.optString("positionstart", "");
                String string4 = object3.optString("positionend", "");
                int n2 = object3.optInt("chapterId", 0);
                int n8 = object3.optInt("startChapterIndex");
                int n9 = object3.optInt("endChapterIndex");
                float f = (float)object3.optDouble("startPercentInChapter");
                float f2 = (float)object3.optDouble("endPercentInChapter");
                int n3 = object3.optInt("color", 0);
                String string5 = object3.optString("summary", "");
                String string6 = object3.optString("remark", "");
                long l2 = object3.optLong("positionendl", 0L);
                long l3 = object3.optLong("positionstartl", 0L);
                long l4 = object3.optLong("marktime", 0L);
                int n4 = object3.optInt("paragraphId", 0);
                int n5 = object3.optInt("paragraphOffset", 0);
                int n6 = object3.optInt("notesType", 0);
                String string7 = object3.optString("chaptername");
                // a note of type 2 with openLabel 1 is an open note
                boolean bl = false;
                if (n6 == 2) {
                    int n7 = object3.optInt("openLabel", 2);
                    bl = n7 == 1;
                }
                String string8 = object3.optString("ugcTopId", "");
                BookHighLight bookHighLight = new BookHighLight();
                bookHighLight.bookId = this.bookId;
                bookHighLight.color = n3;
                bookHighLight.positionE = string4;
                bookHighLight.positionS = string3;
                bookHighLight.positionEL = l2;
                bookHighLight.positionSL = l3;
                bookHighLight.remark = string6;
                // this placeholder summary stands for an empty one
                if (string5.equals("1234@5678&0000")) {
                    string5 = "";
                }
                bookHighLight.summary = string5;
                long l5 = l;
                if (l == 0L) {
                    l5 = l4 == 0L ? System.currentTimeMillis() : l4;
                }
                bookHighLight.style = l5;
                bookHighLight.chapterName = string7;
                bookHighLight.unique = string2;
                bookHighLight.notesType = bl ? 3 : n6;
                bookHighLight.chapterName = string7;
                bookHighLight.startChapterIndex = n8;
                bookHighLight.endChapterIndex = n9;
                bookHighLight.startPercentInChapter = f;
                bookHighLight.endPercentInChapter = f2;
                IdeaInfo ideaInfo = new IdeaInfo();
                ideaInfo.chapterId = n2;
                ideaInfo.percent = n4;
                ideaInfo.type = n5;
                ideaInfo.endOffset = n6;
                bookHighLight.mIdea = ideaInfo;
                bookHighLight.isOpen = bl;
                bookHighLight.openNoteId = string8;
                this.restoreRsp.addHighLight(bookHighLight);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
    
    /**
     * Scale notes are stored through their own DAO, but the transaction is opened on DBAdapter.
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
                        String string2 = percentIdea.unique;
                        int n2 = this.deleteList == null ? 0 : this.deleteList.length();
                        for (int j = 0; j < n2; ++j) {
                            String string3 = this.deleteList.getString(j);
                            if (!string2.equals(string3)) continue;
                            deleted.add(string3);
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
                    // fromJSON failures are logged per item, and the rest of the array still
                    // loads.
                    PercentIdea percentIdea = PercentIdea.fromJSON(jSONArray.getJSONObject(i));
                    if (this.ebkConvert && this.layoutCore != null && this.layoutCore.getBookInfo() != null && this.layoutCore.getBookInfo().mIsFromEBK3Book) {
                        percentIdea.positionS = this.layoutCore.convertEBK3PosToSerialEpub(percentIdea.positionS);
                        percentIdea.positionE = this.layoutCore.convertEBK3PosToSerialEpub(percentIdea.positionE);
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
                    // Each note is inserted unconditionally, with no update-first check as for
                    // highlights.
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
                // The return still runs the finally block, so the transaction ends without being
                // marked successful.
                return;
            }
            finally {
                DBAdapter.getInstance().endTransaction();
            }
        }
    }
    
    protected void parseScaleNotes(JSONArray jSONArray) {
        int n = jSONArray == null ? 0 : jSONArray.length();
        for (int i = 0; i < n; ++i) {
            try {
                PercentIdea percentIdea = PercentIdea.fromJSON(jSONArray.getJSONObject(i));
                // Conversion happens only when asked for and when the loaded book reports EBK3
                // origin. Otherwise the positions are kept as sent.
                if (this.ebkConvert && this.layoutCore != null && this.layoutCore.getBookInfo() != null && this.layoutCore.getBookInfo().mIsFromEBK3Book) {
                    percentIdea.positionS = this.layoutCore.convertEBK3PosToSerialEpub(percentIdea.positionS);
                    percentIdea.positionE = this.layoutCore.convertEBK3PosToSerialEpub(percentIdea.positionE);
                    int n2 = this.layoutCore.convertEBK3ChapIndexToSerialEpub(percentIdea.chapterId);
                    // The converter's chapter index is shifted by one. For example, a converted
                    // index of 4 is stored as chapterId 5.
                    percentIdea.chapterId = n2 + 1;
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
