/*
 * Holds one book's restored cloud data: its identity, reading state, highlights, bookmarks,
 * percent notes and open info. It is passed between components as a Parcelable. The add methods
 * create their lists on first use, and for highlights and percent notes they precompute a display
 * form of the remark with line breaks and tabs removed. writeToParcel and the parcel constructor
 * must keep the same field order, and the open-info map is written as a count followed by
 * key/value pairs.
 */
package com.torbedor.iReader.cloud3.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.model.StyleNamed;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CRestoreRsp implements Parcelable, StyleNamed {
    public static final Creator<CRestoreRsp> CREATOR = new CRestoreRspCreator();
    public int mBookType;
    public String mBookName;
    public String mReadpostion;
    public float mReadpercent;
    public long mLastUpdateDate;
    public String mBookUnique;
    public String mDeviceName;
    public String mAuthor;
    public Map<String, String> mOpenInfo;
    public ArrayList<BookHighLight> mHighLightArrayList;
    public ArrayList<BookMark> mBookMarkArrayList;
    public ArrayList<PercentIdea> mScaleNoteList;

    public BookItem toBookItem() {
        BookItem item = new BookItem();
        item.mName = mBookName;
        item.mType = mBookType;
        // The string key is converted to an int book id; the name and type are copied as they are.
        item.mBookID = Util.convertStr2Int(mBookUnique);
        return item;
    }

    public NoteBookInfo toBookInfo() {
        NoteBookInfo info = new NoteBookInfo();
        info.bookName = mBookName;
        info.bookType = mBookType;
        // String.valueOf gives the text "null", not a null reference, when mBookUnique is null.
        info.bookId = String.valueOf(mBookUnique);
        return info;
    }

    public void putOpenInfo(String openInfoFile, String openClassName) {
        if (mOpenInfo == null) {
            mOpenInfo = new HashMap<>();
        }
        // A repeated key overwrites the class name stored for it earlier.
        mOpenInfo.put(openInfoFile, openClassName);
    }

    public void addBookMark(BookMark bookMark) {
        if (mBookMarkArrayList == null) {
            mBookMarkArrayList = new ArrayList<>();
        }
        mBookMarkArrayList.add(bookMark);
    }

    public void addHighLight(BookHighLight hightLight) {
        if (mHighLightArrayList == null) {
            mHighLightArrayList = new ArrayList<>();
        }

//        忽略展示的文本中的不可见字符,主要是换行占位符 \n,\r,\t
        if (hightLight != null) {
            hightLight.remarkFormat = ZyEditorHelper.fromHtml(cleanText(hightLight.remark));
        }


        // A null highlight is still appended; only the formatting step is skipped.
        mHighLightArrayList.add(hightLight);
    }

    public void addScaleNote(PercentIdea percentIdea) {
        if (mScaleNoteList == null) {
            mScaleNoteList = new ArrayList<>();
        }
        if (percentIdea != null) {
            // Uses the same display formatting as highlights, and a null entry is still appended.
            percentIdea.remarkFormat = ZyEditorHelper.fromHtml(cleanText(percentIdea.remark));
        }
        mScaleNoteList.add(percentIdea);
    }

    /**
     * Trims first and then deletes every newline, carriage return and tab, so " a\n b " becomes "a
     * b"; null or empty input gives "".
     */
    private String cleanText(String str) {
        if (!TextUtils.isEmpty(str)) {
            return str.trim().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "");
        }
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mBookType);
        dest.writeString(this.mBookName);
        dest.writeString(this.mReadpostion);
        dest.writeFloat(this.mReadpercent);
        dest.writeLong(this.mLastUpdateDate);
        dest.writeString(this.mBookUnique);
        dest.writeString(this.mDeviceName);
        dest.writeString(this.mAuthor);
        dest.writeList(this.mHighLightArrayList);
        dest.writeList(this.mBookMarkArrayList);
        dest.writeList(this.mScaleNoteList);

        // A null map is written as size 0, so it comes back as an empty map after unparceling.
        if (this.mOpenInfo == null) {
            dest.writeInt(0);
            return;
        }
        dest.writeInt(this.mOpenInfo.size());
        for (Map.Entry<String, String> entry : mOpenInfo.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public CRestoreRsp() {
    }

    protected CRestoreRsp(Parcel in) {
        this.mBookType = in.readInt();
        this.mBookName = in.readString();
        this.mReadpostion = in.readString();
        this.mReadpercent = in.readFloat();
        this.mLastUpdateDate = in.readLong();
        this.mBookUnique = in.readString();
        this.mDeviceName = in.readString();
        this.mAuthor = in.readString();
        // The lists are always allocated here, so an unparceled object never has null lists.
        this.mHighLightArrayList = new ArrayList<>();
        in.readList(this.mHighLightArrayList, BookHighLight.class.getClassLoader());
        this.mBookMarkArrayList = new ArrayList<>();
        in.readList(this.mBookMarkArrayList, BookMark.class.getClassLoader());
        this.mScaleNoteList = new ArrayList<>();
        in.readList(this.mScaleNoteList, PercentIdea.class.getClassLoader());

        // The count written by writeToParcel tells how many key/value string pairs follow.
        int size = in.readInt();
        this.mOpenInfo = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            this.mOpenInfo.put(key, value);
        }
    }

    @Override
    public String getStyleName() {
        // Every instance reports the same style name.
        return "STYLE_BOOK_NOTE_DETAIL_HEAD";
    }
}
