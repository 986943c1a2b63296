/*
 * Fetches the user's cloud book list with a GET request and turns the compressed JSON reply into
 * NoteBookInfo items for the callback. performRequest installs BookListFetchListener, which calls
 * parseBookList or notifyError depending on the channel's event.
 */
package app.cloud.sync;

import com.torbedor.iReader.cloud3.vo.NoteBookInfo;
import com.torbedor.iReader.tools.ZipUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

class BookListFetchTask extends BookRestoreTask {

    public BookListFetchTask(String url, String name, String rights) {
        super(url, name, rights);
    }

    @Override
    protected void performRequest() {
        httpClient.setListener(new BookListFetchListener(this));
        httpClient.getIdentity(url);
    }

    @Override
    protected void notifyError(int code) {
        if (callback != null)
            callback.onError(code);
    }

    /**
     * Decompresses the reply, decodes it as UTF-8 and parses it. Only status "0" reaches the
     * callback; any other status, or any exception, ends without calling it.
     */
    void parseBookList(byte[] data) {
        try {
            byte[] bytes = ZipUtil.decompress(data);
            String jsonStr = new String(bytes, "UTF-8");
            JSONObject jObj = new JSONObject(jsonStr);
            String status = jObj.optString("status", "");
            if (status.equals("0")) {
                JSONArray array = jObj.optJSONArray("body");
                int size = array == null ? 0 : array.length();
                ArrayList<NoteBookInfo> books = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    JSONObject sub = array.getJSONObject(i);
                    NoteBookInfo bookInfo = new NoteBookInfo();
                    bookInfo.parseJson(sub);
                    // Entries whose parsed status is 0 are dropped, so a body of three items with
                    // one at status 0 delivers two.
                    if (bookInfo.status != 0)
                        books.add(bookInfo);
                }
                if (books.size() > 1)
                    Collections.sort(books, CloudSyncUtils.newCloudItemComparator());
                if (callback != null)
                    callback.onSuccess(books);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
