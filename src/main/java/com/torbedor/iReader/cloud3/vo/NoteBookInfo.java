package com.torbedor.iReader.cloud3.vo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A book of the cloud note list: its id and name, its note counts and the read progress kept in
 * the cloud. The server list names the fields as they are named here.
 */
public class NoteBookInfo implements Serializable {
    public String id;
    public String bookId;
    public String name;
    public String bookName;
    public int type;
    public int bookType;
    public int status;
    public long updateTime;

    public String mUnique;
    public String mBookName;
    public int mBookType;
    public int mNotenums;
    public int mMarknums;
    public int mScaleNotenums;
    public int mTotalNoteNum;
    public long mLastUpdateTime;
    public String mReadpostion;
    public float mReadpercent;
    public boolean mEdit;

    public void parseJson(JSONObject json) {
        id = json.optString("id");
        bookId = json.optString("bookId", json.optString("bookid"));
        name = json.optString("name");
        bookName = json.optString("bookName", name);
        type = json.optInt("type");
        bookType = json.optInt("bookType", type);
        status = json.optInt("status");
        updateTime = json.optLong("updateTime");
        mNotenums = json.optInt("noteNum");
        mMarknums = json.optInt("markNum");
        mTotalNoteNum = json.optInt("totalNoteNum", mNotenums + mMarknums);
        mReadpostion = json.optString("readPosition", null);
        mReadpercent = (float) json.optDouble("readPercent", 0);
    }
}
