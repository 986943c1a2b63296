/*
 * Builds the JSON body that sends books and their annotations for cloud sync. The outer request
 * holds BookSyncItem entries and writes the account's user name and type, followed by a books
 * array made from each item's own getJSONObject. Each item writes a bookbase block of reading
 * state and counts, then bookmarks, highlights, percent-position notes and deleted ids as separate
 * arrays. Both levels swallow exceptions and return whatever was built up to that point.
 */
package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.idea.bean.JsonConvertible;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cloud.sync.CloudSyncUtils;

public class BookSyncRequest implements JsonConvertible {

    private ArrayList<BookSyncItem> books;

    /**
     * Replaces any earlier list with a new one holding just this book.
     */
    public void setBook(BookSyncItem book) {
        books = new ArrayList<>();
        books.add(book);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in the next
     * serialization.
     */
    public void setBooks(ArrayList<BookSyncItem> books) {
        this.books = books;
    }

    @Override
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // User fields are written before the books, so they are present even if building a
            // book entry throws.
            jsonObject.put("usr", Account.getInstance().getUserName());
            jsonObject.put("rgt", Account.getInstance().getUserType());

            // With no books set, the request carries only the two user fields.
            if (books != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < books.size(); i++) {
                    jsonArray.put(i, books.get(i).getJSONObject());
                }

                jsonObject.put("books", jsonArray);
            }

        } catch (Exception e) {
        }
        return jsonObject;
    }


    public static class BookSyncItem implements JsonConvertible {

        private BookItem bookItem;
        private ArrayList<BookHighLight> highLights;
        private ArrayList<BookMark> marks;
        private ArrayList<PercentIdea> scaleNotes;
        private ArrayList<String> deletedIds;

        /**
         * Each counter starts at -1, meaning not set; getJSONObject writes a counter only when it
         * is 0 or more.
         */
        public int noteAnnotationNum = -1;
        public int noteLineNum = -1;
        public int noteMarkpenNum = -1;
        public int markNum = -1;

        public BookSyncItem(BookItem book) {
            this.bookItem = book;
        }

        /**
         * Like the other single-item setters, this replaces the list rather than appending to it.
         */
        public void setHighLight(BookHighLight hightLight) {
            this.highLights = new ArrayList<>();
            this.highLights.add(hightLight);
        }

        public void setHighLights(ArrayList<BookHighLight> hightLights) {
            this.highLights = hightLights;
        }

        public void setMark(BookMark mark) {
            this.marks = new ArrayList<>();
            this.marks.add(mark);
        }

        public void setMarks(ArrayList<BookMark> marks) {
            this.marks = marks;
        }

        public void setScaleNote(PercentIdea scaleNote) {
            this.scaleNotes = new ArrayList<>();
            this.scaleNotes.add(scaleNote);
        }

        public void setScaleNotes(ArrayList<PercentIdea> scaleNotes) {
            this.scaleNotes = scaleNotes;
        }

        public void setDeletedIds(ArrayList<String> deletedIds) {
            this.deletedIds = deletedIds;
        }

        @Override
        public JSONObject getJSONObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                // Without a BookItem no bookbase block is written, but the annotation arrays below
                // are still added.
                if (bookItem != null) {
                    JSONObject bookBase = new JSONObject();
                    bookBase.put("name", bookItem.mName);
                    bookBase.put("type", bookItem.mType);
                    bookBase.put("readpostion", bookItem.mReadPosition);
                    bookBase.put("readpercent", bookItem.mReadPercent);
                    // The book is identified by an MD5 value from CloudSyncUtils, not by a numeric
                    // id.
                    bookBase.put("bookid", CloudSyncUtils.getBookMd5(bookItem));
                    bookBase.put("updatetime", bookItem.mReadTime);
                    // The device name is the brand and model joined with no separator.
                    bookBase.put("deviceName", DeviceInfor.mBrand + DeviceInfor.mModelNumber);
                    if (this.highLights != null) {
                        // notenum always counts the highlight list, even when noteLineNum and the
                        // other counters are also sent.
                        bookBase.put("notenum", this.highLights.size());
                    } else {
                        bookBase.put("notenum", 0);  //没有笔记数据
                    }
                    if (markNum > -1) {
                        bookBase.put("marknum", markNum);
                    }
                    if (noteLineNum > -1) {
                        bookBase.put("noteLineNum", noteLineNum);
                    }
                    if (noteAnnotationNum > -1) {
                        bookBase.put("noteAnnotationNum", noteAnnotationNum);
                    }
                    if (noteMarkpenNum > -1) {
                        bookBase.put("noteMarkpenNum", noteMarkpenNum);
                    }
                    jsonObject.put("bookbase", bookBase);
                }
                // An empty or null list leaves its key out entirely instead of sending an empty
                // array.
                if (this.marks != null && this.marks.size() > 0) {
                    JSONArray marks = new JSONArray();
                    for (int i = 0; i < this.marks.size(); i++) {
                        BookMark mark = this.marks.get(i);
                        marks.put(i, mark.getJSONObject());
                    }
                    jsonObject.put("bookmarks", marks);
                }

                if (this.highLights != null && this.highLights.size() > 0) {
                    JSONArray hl = new JSONArray();
                    for (int i = 0; i < this.highLights.size(); i++) {
                        BookHighLight bookHighLight = this.highLights.get(i);
                        hl.put(i, bookHighLight.getJSONObject());
                    }
                    jsonObject.put("booknotes", hl);
                }

                if (this.scaleNotes != null && this.scaleNotes.size() > 0) {
                    JSONArray scales = new JSONArray();
                    for (int i = 0; i < this.scaleNotes.size(); i++) {
                        PercentIdea percentIdea = this.scaleNotes.get(i);
                        scales.put(i, percentIdea.getJSONObject());
                    }
                    jsonObject.put("bookScaleNotes", scales);
                }

                if (deletedIds != null && deletedIds.size() > 0) {
                    // The string ids are written as a JSON array built straight from the list.
                    JSONArray jsonArray = new JSONArray(deletedIds);
                    jsonObject.put("delList", jsonArray);
                }
            } catch (Exception e) {
            }
            return jsonObject;
        }
    }
}
