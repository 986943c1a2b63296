/*
 * The note itself as shown at the top of its detail view: author, content, like and unlike state,
 * comment count, time, and the note text with its start and end values. Each of these can be
 * passed through a Parcel one field at a time.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteDetailHeaderBean implements Parcelable, StyleNamed {
    public NoteDetailHeaderBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes sixteen fields, and the Parcel constructor reads the same sixteen in the same
        // order, so any added field must go into both at the same position.
        dest.writeInt(this.bookId);
        dest.writeString(this.id);
        dest.writeString(this.uuid);
        dest.writeString(this.name);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        // Booleans travel as one byte, 1 for true and 0 for false; reading treats any non-zero
        // byte as true.
        dest.writeByte(this.unliked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unlikedNum);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeString(this.likeNum);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeInt(this.commentNum);
        dest.writeString(this.note);
        dest.writeString(this.start);
        dest.writeString(this.end);
    }

    protected NoteDetailHeaderBean(Parcel in) {
        this.bookId = in.readInt();
        this.id = in.readString();
        this.uuid = in.readString();
        this.name = in.readString();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.unliked = in.readByte() != 0;
        this.unlikedNum = in.readInt();
        this.liked = in.readByte() != 0;
        this.likeNum = in.readString();
        this.content = in.readString();
        this.time = in.readString();
        this.commentNum = in.readInt();
        this.note = in.readString();
        this.start = in.readString();
        this.end = in.readString();
    }

    public int bookId;
    public String id;
    public String uuid;
    public String name;
    public String nick;
    public String avatar;
    public boolean unliked;
    public int unlikedNum;
    public boolean liked;
    /**
     * likeNum is a String, while unlikedNum and commentNum are ints, so the matching Parcel calls
     * differ.
     */
    public String likeNum;
    public String content;
    public String time;
    public int commentNum;
    public String note;
    public String start;
    public String end;

    public static final Parcelable.Creator<NoteDetailHeaderBean> CREATOR = new NoteDetailHeaderBeanCreator();

    @Override
    public String getStyleName() {
        return "STYLE_NOTE_DETAIL_HEADER";
    }
}
