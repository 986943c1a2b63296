/*
 * Keeps a static list of book ids fetched from the server for the current user, which BookShelf
 * marks through isChecked at each reload; add and remove keep the list and the shelf marks in
 * step.
 */
package app.cloudsync;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;

import reader.helper.BookFormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShelfBookIds {

    public static List<Integer> bookIds = new ArrayList<Integer>();

    /**
     * Ids that were already held are dropped by invalidating the shelf. The fresh ids arrive later
     * through ShelfIdsListener into parseBookIds and take effect at the next shelf reload.
     */
    public static void requestBookIds() {
        if (bookIds.size() > 0) {
            BookShelf.getInstance().invalidate();
        }
        bookIds.clear();
        String url = PluginRely.appendURLParamWithSign(URL.URL_LOAD_COMMON_READ_BOOKID + PluginRely.getUserName(), "usr");
        PluginRely.getUrlString(false, url, new ShelfIdsListener(), null);
    }

    static void parseBookIds(String entity) {
        try {

            if (bookIds.size() > 0) {
                bookIds.clear();
            }

            JSONObject json = new JSONObject(entity);
            if (json != null) {
                JSONObject jsonBody = json.optJSONObject("body");
                if (jsonBody != null) {
                    JSONArray jsonBookIdList = jsonBody.optJSONArray("bookIdList");
                    if (jsonBookIdList != null && jsonBookIdList.length() > 0) {
                        for (int i = 0, len = jsonBookIdList.length(); i < len; i++) {
                            // optInt stores 0 for an element that is not a number.
                            bookIds.add(jsonBookIdList.optInt(i));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids of 0 or less and duplicates are ignored. A new id is marked on the loaded shelf at once,
     * without a reload.
     */
    public static void addBookId(int bookId) {
        if (bookId <= 0) {
            return;
        }
        if (bookIds.contains(bookId)) {
            return;
        }
        bookIds.add(bookId);
        BookShelf.getInstance().markBookIdSelected(bookId);
    }

    public static void removeBookId(int bookId) {
        if (bookId <= 0) {
            return;
        }
        if (bookIds.contains(bookId)) {
            // Integer.valueOf is needed so that List.remove removes by value; remove(int) would
            // treat the id as an index.
            bookIds.remove(Integer.valueOf(bookId));
            // Invalidates the shelf so the flag of the removed id is dropped.
            BookShelf.getInstance().invalidate();
        }
    }

    /**
     * Returns false for an empty list and for any id that BookFormatUtils.isSupportedType accepts,
     * even when the id is held.
     */
    public static boolean containsBookId(int bookId) {
        if (bookIds.size() == 0) {
            return false;
        }
        if (BookFormatUtils.isSupportedType((long) bookId)) {
            return false;
        }
        if (bookIds.contains(bookId)) {
            return true;
        }
        return false;
    }
}
