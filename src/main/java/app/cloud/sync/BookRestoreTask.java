/*
 * Restores one book's notes, ideas and bookmarks from the cloud. performRequest runs on the task's
 * own thread and builds the local version lists with their digests. postData compresses and posts
 * them with BookRestoreListener attached, and that listener calls onResponse or the callback.
 * pendingBooks is filled before posting and read when the reply arrives, so both steps share it.
 */
package app.cloud.sync;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.cloud3.vo.BookNoteCache;
import com.torbedor.iReader.cloud3.vo.NoteSyncRequest;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ZipUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

class BookRestoreTask extends CloudTask {

    public long localBookId;
    /**
     * Keyed by bookKey, this holds the caches whose versions were sent, for the restorer to match
     * against the reply. It is recreated on every performRequest.
     */
    protected LinkedHashMap<String, BookNoteCache> pendingBooks;
    private LayoutCore layoutCore;

    protected BookRestoreTask(String url, String name, String rights) {
        super(null, name, rights, url);
    }

    protected BookRestoreTask(LayoutCore layoutCore, long bookId, String url, String name, String rights) {
        super(null, name, rights, url);
        this.localBookId = bookId;
        this.layoutCore = layoutCore;
    }

    @Override
    protected void performRequest() {
        pendingBooks = new LinkedHashMap<>();
        try {
            NoteSyncRequest request = new NoteSyncRequest();
            request.userName = userName;
            request.rights = token;
            BookNoteCache bnc = new BookNoteCache(localBookId);
            // If the book's info cannot be loaded, the request still goes out, but without a
            // version list, and pendingBooks stays empty.
            if (bnc.loadBookInfo()) {
                NoteSyncRequest.BookVersionList vl = new NoteSyncRequest.BookVersionList();
                vl.bookId = String.valueOf(bnc.bookKey);
                vl.notesVerList = bnc.getHighlights();
                vl.scaleNotesVerList = bnc.getIdeas();
                vl.bookmarksVerList = bnc.getBookmarks();
                // Each digest is the MD5 of that list's JSON array text, so identical lists give
                // identical digests.
                vl.notesMd5 = MD5.getMD5(vl.toJsonArray(vl.notesVerList).toString());
                vl.scaleNotesMd5 = MD5.getMD5(vl.toJsonArray(vl.scaleNotesVerList).toString());
                vl.bookmarksMd5 = MD5.getMD5(vl.toJsonArray(vl.bookmarksVerList).toString());
                request.versionList = vl;
                pendingBooks.put(bnc.bookKey, bnc);
            }
            // the request carries the user's credentials, so it is not logged
            LOG.I("Cloud2", "Restore");
            postData(request.getJSONObject().toString());
        } catch (Exception e) {
        }
    }

    protected void postData(String jsonStr) {
        // An empty body is not posted and no callback fires.
        if (StringUtil.isEmpty(jsonStr))
            return;
        try {
            byte[] data = jsonStr.getBytes("UTF-8");
            byte[] bytes = ZipUtil.compress(data);
            httpClient.setListener(new BookRestoreListener(this));
            httpClient.postDownloadIdentity(url, bytes);
        } catch (Exception e) {
        }
    }

    protected void notifyError(int code) {
        if (callback != null)
            callback.onError(code);
    }

    protected void onResponse(Object data) {
        // A reply for a task that is no longer the most recently begun one is dropped without any
        // callback.
        if (!isLatestRequest())
            return;
        byte[] bytes = ZipUtil.decompress((byte[]) data);
        try {
            String jsonStr = new String(bytes, "UTF-8");
            JSONObject jObj = new JSONObject(jsonStr);
            int result = jObj.optInt("code", -1);
            if (result == 0) {
                ArrayList books = new ArrayList<>();
                JSONObject body = jObj.optJSONObject("body");
                // isRestore is true only when fromType is exactly "ebk"; a missing field gives
                // false.
                boolean isRestore = "ebk".equals(jObj.optString("fromType"));
                // Success needs code 0 and a body holding a bookbase object. Code 0 without it, or
                // any other code, reports error 0; a missing code reads as -1.
                if (body != null && body.optJSONObject("bookbase") != null) {
                    AlreBexRestorer restorer = new AlreBexRestorer();
                    restorer.restore(pendingBooks, body, isRestore, layoutCore);
                    books.add(restorer.restoreRsp);
                    if (callback != null)
                        callback.onSuccess(books);
                } else {
                    notifyError(0);
                }
            } else {
                notifyError(0);
            }
        } catch (Exception e) {
            // Parse or restore failures are only printed; the callback is not told.
            e.printStackTrace();
        }
    }
}
