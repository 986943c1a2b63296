/*
 * One user who liked a note, given by id, nick and avatar. The fields are parcelable in that
 * order, and the class reports a fixed style name through StyleNamed.
 */
package com.torbedor.iReader.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteDetailLikeBean implements Parcelable, StyleNamed {
    public NoteDetailLikeBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads id, nick and avatar in this same order.
        dest.writeString(this.id);
        dest.writeString(this.nick);
        dest.writeString(this.avatar);
    }

    protected NoteDetailLikeBean(Parcel in) {
        this.id = in.readString();
        this.nick = in.readString();
        this.avatar = in.readString();
    }

    public String id;
    public String nick;
    public String avatar;

    public static final Parcelable.Creator<NoteDetailLikeBean> CREATOR = new NoteDetailLikeBeanCreator();
    @Override
    public String getStyleName() {
        return "STYLE_NOTE_DETAIL_LIKE";
    }
}
