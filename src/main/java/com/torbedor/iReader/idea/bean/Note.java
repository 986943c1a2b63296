/*
 * Parcelable bean for one note in a discussion: counts, the author flag, name, timestamp and HTML
 * content, plus nested circle, user and extension objects. setContent stores the raw content and
 * also builds remarkFormat from it for display. writeToParcel and the Parcel constructor must
 * write and read the fields in the same order. remarkFormat is not written, so a note read from a
 * Parcel has it null until setContent is called.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

public class Note implements Parcelable, UiTyped {

    private int id;

    /**
     * Defaults to NOTE_TYPE_NORMAL; NOTE_TYPE_FIRST is the only other constant declared here.
     */
    private int type = NOTE_TYPE_NORMAL;
    public static final int NOTE_TYPE_NORMAL = 0;
    public static final int NOTE_TYPE_FIRST = 1;

    private boolean liked;

    private int reply_num;

    private int like_num;

    private int is_author;

    private String name;

    private String ts;

    private String content;

    /**
     * 圈子信息
     */
    private NoteCircle circle;

    /**
     * 用户信息
     */
    private User user;

    /**
     * 扩展信息
     */
    private ExtendInfo ext;

    private String rel;

    public Spanned remarkFormat;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getReplyNum() {
        return reply_num;
    }

    public void setReplyNum(int replyNum) {
        this.reply_num = replyNum;
    }

    public int getLikeNum() {
        return like_num;
    }

    public void setLikeNum(int likeNum) {
        this.like_num = likeNum;
    }

    /**
     * Only the value 1 counts as author; any other int, including 0, gives false.
     */
    public boolean isAuthor() {
        return is_author == 1;
    }

    public void setIsAuthor(int is_author) {
        this.is_author = is_author;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        // Empty content clears remarkFormat so that no stale formatting remains; otherwise the
        // HTML is converted by ZyEditorHelper.fromHtml.
        if (StringUtil.isEmpty(content)) {
            this.remarkFormat = null;
        } else {
            this.remarkFormat = ZyEditorHelper.fromHtml(content);
        }
    }


    /**
     * <p>获取圈子信息</p>
     *
     * @return 圈子信息
     */
    public NoteCircle getCircle() {
        return circle;
    }

    /**
     * <p>设置圈子信息</p>
     *
     * @param circle 圈子信息
     */
    public void setCircle(NoteCircle circle) {
        this.circle = circle;
    }

    /**
     * <p>获取用户信息</p>
     *
     * @return 用户信息
     */
    public User getUser() {
        return user;
    }

    /**
     * <p>设置用户信息</p>
     *
     * @param user 用户信息
     */
    public void setUser(User user) {
        this.user = user;
    }

    public ExtendInfo getExt() {
        return ext;
    }

    public void setExt(ExtendInfo ext) {
        this.ext = ext;
    }

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly. The liked flag is stored
        // as a byte, 1 or 0, and type is written last.
        dest.writeInt(this.id);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.reply_num);
        dest.writeInt(this.like_num);
        dest.writeInt(this.is_author);
        dest.writeString(this.name);
        dest.writeString(this.ts);
        dest.writeString(this.content);
        dest.writeParcelable(this.circle, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.ext, flags);
        dest.writeString(this.rel);
        dest.writeInt(this.type);
    }

    public Note() {
    }

    protected Note(Parcel in) {
        this.id = in.readInt();
        this.liked = in.readByte() != 0;
        this.reply_num = in.readInt();
        this.like_num = in.readInt();
        this.is_author = in.readInt();
        this.name = in.readString();
        this.ts = in.readString();
        // Assigned directly rather than through setContent, so remarkFormat is not rebuilt here.
        this.content = in.readString();
        // Each nested object is rebuilt using its own class's loader, matching the writeParcelable
        // calls on the writing side.
        this.circle = in.readParcelable(NoteCircle.class.getClassLoader());
        this.user = in.readParcelable(User.class.getClassLoader());
        this.ext = in.readParcelable(ExtendInfo.class.getClassLoader());
        this.rel = in.readString();
        this.type = in.readInt();
    }

    /**
     * Required by Parcelable to rebuild notes, and arrays of notes, from a Parcel.
     */
    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel source) {
            return new Note(source);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    @Override
    public int getUIType() {
        // Returns the same UI type, 5, for every note.
        return 5;
    }

}
