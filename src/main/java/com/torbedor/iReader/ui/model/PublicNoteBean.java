/*
 * Carries one public note comment: user identity, like and dislike state with their counts, the
 * text, the time, the reply count and the attached note. It travels through a Parcel in one fixed
 * field order and is rebuilt by PublicNoteBeanCreator through the Parcel constructor. Sorting goes
 * by id through compareTo.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class PublicNoteBean implements Parcelable,Comparable{

    /**
     *"id"  //评论id
     *"uuid"
     *"name"  //用户名
     *"nick" //用户昵称
     *"avatar" //用户头像
     *"unliked"   //是否踩过
     *"unlikedNum"    //评论踩的数量
     *"liked"      //是否点赞
     *"likeNum"       //评论赞的数量
     *"content"   //评论内容
     *"time"     //评论时间
     *"commentNum"    //评论回复的数量
     *"note"  //想法
     */
    public int id;
    public String uuid;
    public String name;
    public String nick;
    public String avatar;
    public boolean unliked;
    public int unlikedNum;
    public boolean liked;
    public int likeNum;
    public String content;
    public String time;
    public int commentNum;
    public String note;

    @Override
    public int compareTo(@NonNull Object o) {
        // The cast throws ClassCastException when the argument is not a PublicNoteBean, so only
        // lists of this type can be sorted with it.
        PublicNoteBean compareInfo = (PublicNoteBean) o;
        return this.compareById(compareInfo);
    }

    public int compareById(@NonNull PublicNoteBean compareInfo) {
        // Ascending by id: comparing id 5 with id 3 gives 2, so the note with id 5 sorts after the
        // note with id 3; equal ids give 0.
        return this.id - compareInfo.id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.uuid);
        dest.writeString(this.name);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        // Booleans are written as one byte, 1 for true and 0 for false; the constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.unliked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unlikedNum);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likeNum);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeInt(this.commentNum);
        dest.writeString(this.note);
    }

    public PublicNoteBean() {
    }

    /**
     * Every read must mirror writeToParcel field by field; adding a field means adding it at the
     * same position in both methods.
     */
    protected PublicNoteBean(Parcel in) {
        this.id = in.readInt();
        this.uuid = in.readString();
        this.name = in.readString();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.unliked = in.readByte() != 0;
        this.unlikedNum = in.readInt();
        this.liked = in.readByte() != 0;
        this.likeNum = in.readInt();
        this.content = in.readString();
        this.time = in.readString();
        this.commentNum = in.readInt();
        this.note = in.readString();
    }

    public static final Parcelable.Creator<PublicNoteBean> CREATOR = new PublicNoteBeanCreator();
}
