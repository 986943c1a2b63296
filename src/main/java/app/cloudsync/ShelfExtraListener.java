/*
 * Handles the response of a book extra-info request. For event id 5 with a JSON code of 0, it
 * turns each entry of the body's bookList, tingBookList and albumList arrays into a BookExtraInfo
 * of type 24, 26 or 27 respectively. Each record is completed through
 * BookExtraHelper.fillExtraInfo, and all records are stored together with one
 * DBAdapter.batchExtraTable call.
 */
package app.cloudsync;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.plugin.search.BookExtraInfo;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShelfExtraListener implements HttpEventListener {
    ShelfExtraListener() {
    }

    @Override
    public void onHttpEvent(HttpRequest httpRequest, int id, Object obj) {
        // Every event id other than 5 is ignored.
        if (id != 0) {
            if (id == 5) {
                try {
                    String jsonStr = (String) obj;
                    if (!StringUtil.isEmpty(jsonStr)) {
                        JSONObject jsonRoot = new JSONObject(jsonStr);
                        if (jsonRoot.optInt("code") == 0) {
                            ArrayList<BookExtraInfo> extras = new ArrayList<BookExtraInfo>();
                            // A response without body makes the optJSONArray call throw
                            // NullPointerException, which the catch below swallows, so nothing is
                            // stored.
                            JSONObject jsonBody = jsonRoot.optJSONObject("body");
                            JSONArray jsonBookList = jsonBody.optJSONArray("bookList");
                            if (jsonBookList != null) {
                                for (int j = 0, len2 = jsonBookList.length();
                                     j < len2; j++) {
                                    // getJSONObject throws when an element is not an object, which
                                    // abandons the whole batch, including records already built.
                                    JSONObject bookObj = jsonBookList.getJSONObject(j);
                                    // Missing numeric fields become 0 and missing text fields
                                    // become "" through the opt methods.
                                    int bookId = bookObj.optInt("bookId");
                                    String bookName = bookObj.optString("bookName");
                                    int publisherId = bookObj.optInt("publisherId");
                                    String publisher = bookObj.optString("publisher");
                                    int categoryId = bookObj.optInt("categoryId");
                                    String categoryName = bookObj.optString("categoryName");
                                    String author = bookObj.optString("author");
                                    String translator = bookObj.optString("translator");
                                    // Publisher and category come from the entry; the last
                                    // argument, the player slot filled for tingBookList entries,
                                    // is "" here.
                                    BookExtraInfo extra = new BookExtraInfo(bookId, 24, bookName, publisherId, publisher, categoryId, categoryName, author, translator, "");
                                    BookExtraHelper.fillExtraInfo(extra);
                                    extras.add(extra);
                                }
                            }
                            // 听书
                            JSONArray jsonTingBookList = jsonBody.optJSONArray("tingBookList");
                            if (jsonTingBookList != null) {
                                for (int j = 0, len2 = jsonTingBookList.length();
                                     j < len2; j++) {
                                    JSONObject bookObj = jsonTingBookList.getJSONObject(j);
                                    int bookId = bookObj.optInt("bookId");
                                    String bookName = bookObj.optString("bookName");
                                    String author = bookObj.optString("author");
                                    String player = bookObj.optString("player");
                                    // Publisher and category ids are passed as -1 with empty
                                    // names, and translator as "".
                                    BookExtraInfo extra = new BookExtraInfo(bookId, 26, bookName, -1, "", -1, "", author, "", player);
                                    BookExtraHelper.fillExtraInfo(extra);
                                    extras.add(extra);
                                }
                            }
                            // 音频
                            JSONArray jsonAudioBookList = jsonBody.optJSONArray("albumList");
                            if (jsonAudioBookList != null) {
                                for (int j = 0, len2 = jsonAudioBookList.length();
                                     j < len2; j++) {
                                    JSONObject bookObj = jsonAudioBookList.getJSONObject(j);
                                    int bookId = bookObj.optInt("bookId");
                                    String bookName = bookObj.optString("bookName");
                                    // "speaker":{"code":...,"name":...}
                                    JSONObject speakerObj = bookObj.optJSONObject("speaker");
                                    // When the speaker object is missing, the speaker name stays
                                    // "".
                                    String speakerName = "";
                                    if (speakerObj != null)
                                        speakerName = speakerObj.optString("name");
                                    BookExtraInfo extra = new BookExtraInfo(bookId, 27, bookName, -1, "", -1, "", "", "", speakerName);
                                    BookExtraHelper.fillExtraInfo(extra);
                                    extras.add(extra);
                                }
                            }
                            // Written once, after all three arrays are parsed, so a failure at any
                            // point stores no records at all.
                            DBAdapter.getInstance().batchExtraTable(extras);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
