/*
 * Describes one comment for display: its author, its text, its like state, the quoted comment it
 * replies to, the related book, layout hints for how far content and quote may stretch, and a
 * style and status code taken from the constants below. It travels across a Parcel, and equality
 * and hashing rest on circleId plus id only. The no-argument constructor sets canShare to true,
 * and every other field keeps its Java default until set.
 */
package com.torbedor.iReader.module.idriver.uiLib.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CommentInfo implements Parcelable {
    public int style;
    public boolean isContentStretch;
    public int contentMaxLine;
    public boolean isQuoteStretch;
    public int quoteMaxLine;


    /**
     * Style codes run from 0x01 to 0x07, and the class itself does not check that style holds one
     * of them.
     */
    public static final int STYLE_SHORT = 0x01;
    public static final int STYLE_OWNER = 0x02;
    public static final int STYLE_EXT_ONE = 0x03;
    public static final int STYLE_EXT_TWO = 0x04;
    public static final int STYLE_EXT_THREE = 0x05;
    public static final int STYLE_EXT_FOUR = 0x06;
    public static final int STYLE_EXT_FIVE = 0x07;
    //评论状态
    public static final int STATUS_QUOTE_DEL = 0x01;
    public static final int STATUS_EXT_ONE = 0x02;
    public static final int STATUS_EXT_TWO = 0x03;
    public static final int STATUS_EXT_THREE = 0x04;
    public static final int STATUS_EXT_FOUR = 0x05;

    public int id;
    public int status;
    public String circleId;
    public String userName;
    public String userNick;
    public String userAvatar;
    public String content;
    public boolean liked;
    public int likeNum;//点赞数
    public String likeNumText;// 评论点赞数文字
    public String publishTime;
    public String quoteUserName;
    public String quoteUserNick;
    public String quote;// 被回复的评论内容
    public boolean canShare;
    public String bookId;
    public String bookName;
    public Bundle mExt;

    public CommentInfo() {
        canShare = true;
    }

    public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
        {
        }

        @Override
        public CommentInfo createFromParcel(Parcel in) {
            return new CommentInfo(in);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here differs from the field declaration order, and the Parcel
        // constructor mirrors it step by step. Each boolean goes out as a single byte, 1 for true
        // and 0 for false.
        dest.writeInt(style);
        dest.writeString(circleId);
        dest.writeInt(id);
        dest.writeString(content);
        dest.writeByte((byte) (liked ? 1 : 0));
        dest.writeInt(likeNum);
        dest.writeString(likeNumText);
        dest.writeString(publishTime);
        dest.writeString(userName);
        dest.writeString(userNick);
        dest.writeString(userAvatar);
        dest.writeString(quote);
        dest.writeString(quoteUserName);
        dest.writeString(quoteUserNick);
        dest.writeByte((byte) (canShare ? 1 : 0));
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeByte((byte) (isContentStretch ? 1 : 0));
        dest.writeInt(contentMaxLine);
        dest.writeByte((byte) (isQuoteStretch ? 1 : 0));
        dest.writeInt(quoteMaxLine);
        // status and mExt end the layout, so a change at any position on one side must be made at
        // the same position on the other.
        dest.writeInt(status);
        dest.writeBundle(mExt);
    }

    protected CommentInfo(Parcel in) {
        canShare = true;

        style = in.readInt();
        circleId = in.readString();
        id = in.readInt();
        content = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 that writeToParcel stores.
        liked = in.readByte() != 0;
        likeNum = in.readInt();
        likeNumText = in.readString();
        publishTime = in.readString();
        userName = in.readString();
        userNick = in.readString();
        userAvatar = in.readString();
        quote = in.readString();
        quoteUserName = in.readString();
        quoteUserNick = in.readString();
        canShare = in.readByte() != 0;
        bookId = in.readString();
        bookName = in.readString();
        isContentStretch = in.readByte() != 0;
        contentMaxLine = in.readInt();
        isQuoteStretch = in.readByte() != 0;
        quoteMaxLine = in.readInt();
        status = in.readInt();
        mExt = in.readBundle();
    }

    /**
     * Two comments are equal only if circleId is non-null and equal and id matches, so two
     * distinct comments with a null circleId never compare equal, though an object always equals
     * itself. hashCode is overridden to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        boolean ret = false;
        if(o != null && o instanceof CommentInfo){
            CommentInfo commentInfo = (CommentInfo) o;
            ret = (circleId != null && circleId.equals(commentInfo.circleId))&&(id == commentInfo.id);
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Mixes the hash of circleId with id so that equal comments hash alike. For example,
        // circleId "a" (hash 97) with id 5 gives 31 * 97 + 5 = 3012, and a null circleId with id 5
        // gives 5.
        return 31 * (circleId != null ? circleId.hashCode() : 0) + id;
    }
}
