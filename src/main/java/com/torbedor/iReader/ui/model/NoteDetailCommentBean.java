/*
 * One comment on a note, kept as its own fields on top of CommentInfo and convertible into a fresh
 * CommentInfo for display. toCommentInfo copies the fields across and packs display options into a
 * Bundle under string keys. Among them is a delete confirmation text, chosen by comparing the
 * commenter with the logged-in account. Parceling writes the CommentInfo part first, then these
 * fields, with the quoted reply nested as another NoteDetailCommentBean.
 */
package com.torbedor.iReader.ui.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.module.idriver.uiLib.bean.CommentInfo;

public class NoteDetailCommentBean extends CommentInfo implements Parcelable, StyleNamed {
    public NoteDetailCommentBean() {
    }

    public CommentInfo toCommentInfo(boolean isMyBook, String noteUUID, boolean isDarkStyle) {
        CommentInfo info = new CommentInfo();
        Bundle ext = new Bundle();
        ext.putBoolean("isDarkMode", isDarkStyle);
        ext.putBoolean("canDelete", isMyBook);
        ext.putString("noteId", noteUUID);
        ext.putInt("defaultAvatar", R.drawable.svg_default_portrait);
        String deleteTip;
        // An empty name, or one that differs from the current account's user name, gives a prompt
        // naming the commenter by nick; only the user's own comment gets the generic prompt.
        if (TextUtils.isEmpty(name) || !name.equals(Account.getInstance().getUserName())) {
            deleteTip = "确认要删除" + nick + "的评论吗？";
        } else {
            deleteTip = "确认要删除这条评论吗？";
        }
        ext.putString("deleteTip", deleteTip);
        info.mExt = ext;
        info.canShare = false;
        info.style = 3;

        // The id is a String here but an int in CommentInfo; a null, non-numeric or out-of-range
        // id such as "abc" becomes -1.
        try {
            info.id = Integer.valueOf(id);
        } catch (NumberFormatException e) {
            info.id = -1;
        }

        info.userName = name;
        info.userNick = nick;
        info.userAvatar = avatar;
        info.liked = liked;
        info.likeNum = likeNum;
        info.content = content;
        info.publishTime = time;
        info.status = status;
        info.bookId = bookId;
        info.isContentStretch = false;

        // The quote fields and quoteStatus are set only when there is a reply; otherwise they are
        // left unset.
        if (null != reply) {
            ext.putInt("quoteStatus", reply.status);
            info.quote = reply.content;
            info.quoteUserName = reply.name;
            info.quoteUserNick = reply.nick;
            info.isQuoteStretch = false;
            info.quoteMaxLine = 2;
        }

        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part is written first, and the Parcel constructor calls super(in) first
        // to match; every field below must keep the same order on both sides.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likeNum);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeInt(this.status);
        dest.writeString(this.bookId);
        dest.writeParcelable(this.reply, flags);
        dest.writeByte(this.isMyNote ? (byte) 1 : (byte) 0);
    }

    public String id;
    public String name;
    public String nick;
    public String avatar;
    public boolean liked;
    public int likeNum;
    public String content;
    public String time;
    public int status;
    public String bookId;
    public NoteDetailCommentBean reply;
    public boolean isMyNote;

    protected NoteDetailCommentBean(Parcel in) {
        super(in);
        this.id = in.readString();
        this.name = in.readString();
        this.nick = in.readString();
        this.avatar = in.readString();
        this.liked = in.readByte() != 0;
        this.likeNum = in.readInt();
        this.content = in.readString();
        this.time = in.readString();
        this.status = in.readInt();
        this.bookId = in.readString();
        this.reply = in.readParcelable(NoteDetailCommentBean.class.getClassLoader());
        this.isMyNote = in.readByte() != 0;
    }

    public static final Creator<NoteDetailCommentBean> CREATOR = new NoteDetailCommentBeanCreator();

    @Override
    public String getStyleName() {
        return "STYLE_NOTE_DETAIL_COMMENT";
    }
}
