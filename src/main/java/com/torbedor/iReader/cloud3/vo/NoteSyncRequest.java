/*
 * Serializes a note sync request: the account fields plus one BookVersionList, whose three note
 * kinds each carry an MD5 string and a list of UniqueCheckItem pairs of unique key and mark time.
 * getJSONObject on the outer object calls into the version list, which calls toJsonArray, which
 * calls each item. Exceptions inside the two outer builders are swallowed, so a partly filled
 * object is returned rather than an error.
 */
package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.idea.bean.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteSyncRequest implements JsonConvertible {
    public String userName;
    public String rights;
    public BookVersionList versionList;

    @Override
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("usr", userName);
            jsonObject.put("rgt", rights);
            // A missing version list is sent as an empty object, so the versionlist key is still
            // present.
            jsonObject.put("versionlist", versionList == null ? new JSONObject() : versionList.getJSONObject());
        } catch (Exception e) {
        }
        return jsonObject;
    }

    public static class BookVersionList implements JsonConvertible {
        public String bookId;
        public String notesMd5;
        /**
         * The lists start empty, so they serialize as [] unless a caller sets one to null.
         */
        public ArrayList<UniqueCheckItem> notesVerList = new ArrayList<UniqueCheckItem>();
        public String scaleNotesMd5;
        public ArrayList<UniqueCheckItem> scaleNotesVerList = new ArrayList<UniqueCheckItem>();
        public String bookmarksMd5;
        public ArrayList<UniqueCheckItem> bookmarksVerList = new ArrayList<UniqueCheckItem>();

        @Override
        public JSONObject getJSONObject() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            try {
                // A null bookId or MD5 string is left out, since org.json's put removes a key
                // given null.
                jsonObject.put("bookid", bookId);
                jsonObject.put("booknotesmd5", notesMd5);
                jsonObject.put("bookScaleNotesMd5", scaleNotesMd5);
                jsonObject.put("bookmarksmd5", bookmarksMd5);
                jsonObject.put("booknotesVerList", toJsonArray(notesVerList));
                jsonObject.put("bookScaleNotesVerList", toJsonArray(scaleNotesVerList));
                jsonObject.put("bookmarksVerList", toJsonArray(bookmarksVerList));
            } catch (Exception e) {
            }
            return jsonObject;
        }

        public JSONArray toJsonArray(ArrayList<UniqueCheckItem> items) throws JSONException {
            // Returning null makes the caller's put drop that key from the version list object.
            if (items == null) {
                return null;
            }
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                jsonArray.put(i, items.get(i).getJSONObject());
            }
            return jsonArray;
        }
    }

    public static class UniqueCheckItem implements JsonConvertible {
        public String uniqueCheck;
        public long markTime;

        @Override
        public JSONObject getJSONObject() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uniquecheck", uniqueCheck);
            jsonObject.put("marktime", markTime);
            return jsonObject;
        }
    }
}
