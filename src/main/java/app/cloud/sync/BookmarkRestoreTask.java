/*
 * Restores by a cloud book key instead of a local book. It posts a version list for that key with
 * no per-list versions and reuses BookRestoreTask's posting and reply handling.
 */
package app.cloud.sync;

import com.torbedor.iReader.cloud3.vo.NoteSyncRequest;
import com.torbedor.iReader.tools.StringUtil;

import java.util.LinkedHashMap;

public class BookmarkRestoreTask extends BookRestoreTask {

    private String key;

    protected BookmarkRestoreTask(String key, String url, String name, String rights) {
        super(url, name, rights);
        this.key = key;
    }

    @Override
    protected void performRequest() {
        // With an empty key nothing is sent and the callback is never called.
        if (StringUtil.isEmpty(key))
            return;
        pendingBooks = new LinkedHashMap<>();
        try {
            NoteSyncRequest request = new NoteSyncRequest();
            request.userName = userName;
            request.rights = token;
            NoteSyncRequest.BookVersionList vl = new NoteSyncRequest.BookVersionList();
            vl.bookId = key;
            // The same fixed digest is sent for all three lists.
            vl.notesMd5 = "670b14728ad9902aecba32e22fa4f6bd";
            vl.scaleNotesMd5 = "670b14728ad9902aecba32e22fa4f6bd";
            vl.bookmarksMd5 = "670b14728ad9902aecba32e22fa4f6bd";
            request.versionList = vl;
            postData(request.getJSONObject().toString());
        } catch (Exception e) {
        }
    }
}
