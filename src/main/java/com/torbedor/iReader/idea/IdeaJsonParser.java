/*
 * Parses a JSON document of paragraph idea data for one book into an IdeaIndex. parseJson creates
 * the index first because both helpers add ids to it while parsing: parseDataMap reads "data" and
 * parseParagraphs builds IdeaComment objects from "paragraph_data". Keys that are not numbers are
 * skipped. A missing "data" object throws JSONException, while a missing or empty "paragraph_data"
 * yields no comments. The index is kept in a field, and each parse replaces it.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.idea.bean.IdeaComment;
import com.torbedor.iReader.idea.bean.IdeaIndex;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdeaJsonParser extends BaseIdeaParser {
    private boolean isDraft;

    private BookItem bookItem;

    private IdeaIndex result;

    public IdeaJsonParser(BookItem bookItem, boolean isDraft) {
        this.bookItem = bookItem;
        this.isDraft = isDraft;
    }

    @Override
    protected Object parse(String json) throws JSONException {
        return parseJson(json);
    }

    protected IdeaIndex parseJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        result = new IdeaIndex();
        result.putChapterCounts(parseDataMap(jsonObject));
        result.setIdeaGroups(parseParagraphs(jsonObject));
        return result;
    }

    /**
     * 解析data（各个卡片所在段落包含评论的个数）
     */
    private ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> parseDataMap(JSONObject jsonObject) throws JSONException {
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> dataMap = new ConcurrentHashMap<>();
        JSONObject data = jsonObject.getJSONObject("data");
        Iterator<String> iterator = data.keys();
        String key, value;
        while (iterator.hasNext()) {
            key = iterator.next();
            // optString returns a nested object as its JSON text, which the brace check below
            // tests.
            value = data.optString(key);
            int chapterId;
            try {
                chapterId = Integer.parseInt(key);
                // The id is recorded as soon as the key parses as an int, even when its value
                // turns out not to be an object.
                result.addNoteId(chapterId);
            } catch (Exception e) {
                continue;
            }

            // A value that is not an object, such as a plain number, still gets an empty map for
            // that chapter.
            if (!value.startsWith("{") || !value.endsWith("}")) {
                ConcurrentHashMap<Double, Integer> chapterData = new ConcurrentHashMap<>(1);
                dataMap.put(chapterId, chapterData);
                continue;
            }
            ConcurrentHashMap<Double, Integer> chapterData = new ConcurrentHashMap<>();
            JSONObject valued = new JSONObject(value);
            Iterator<String> it = valued.keys();
            String keys;
            while (it.hasNext()) {
                keys = it.next();
                try {
                    // Inner keys are decimals, so {"3.5": 2} stores 3.5 -> 2; entries whose key is
                    // not a number or whose value getInt cannot read are dropped.
                    chapterData.put(Double.parseDouble(keys), valued.getInt(keys));
                } catch (Exception e) {
                }

            }
            dataMap.put(chapterId, chapterData);

        }
        return dataMap;
    }


    /**
     * 解析paragraph_data(包含所有已解析段落评论的信息)
     */
    private ArrayList<IdeaComment> parseParagraphs(JSONObject jsonObject) throws JSONException {
        ArrayList<IdeaComment> groups = new ArrayList<>();
        JSONObject paragraphData = jsonObject.optJSONObject("paragraph_data");
        if (paragraphData == null || paragraphData.length() == 0) {
            return groups;
        }

        Iterator<String> iterator = paragraphData.keys();
        String key, vals;
        int pid;
        while (iterator.hasNext()) {
            key = iterator.next();
            vals = paragraphData.optString(key);
            try {
                pid = Integer.parseInt(key);

            } catch (Exception e) {
                continue;
            }

            // Every numeric paragraph key is added, even when its value is not an object and
            // produces no comments.
            result.addSortedId(pid);

            if (!vals.startsWith("{") || !vals.endsWith("}")) {
                continue;
            }

            JSONObject valsJsonObject = new JSONObject(vals);
            Iterator<String> it = valsJsonObject.keys();
            String keys;
            JSONArray array;
            int length;
            double gid;
            IdeaComment group;
            while (it.hasNext()) {
                keys = it.next();
                try {
                    gid = Double.parseDouble(keys);
                } catch (Exception e) {
                    continue;
                }

                array = valsJsonObject.optJSONArray(keys);
                length = array.length();
                for (int i = 0; i < length; i++) {
                    String s = array.optString(i);
                    // Each array element is passed as text to IdeaComment.fromJson, and the fields
                    // set below overwrite what parsing produced.
                    group = IdeaComment.fromJson(s);
                    // Sets type from the book id, status from the outer key, groupId from the
                    // inner decimal key and percent from the draft flag; for {"12": {"1.5":
                    // [...]}} each comment gets status 12 and groupId 1.5.
                    group.type = bookItem.mBookID;
                    group.status = pid;
                    group.groupId = gid;
                    group.percent = isDraft;
                    groups.add(group);

                }
            }
        }
        return groups;

    }

}
