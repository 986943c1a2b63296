/*
 * Carries one sticker's data across an Android Parcel. writeToParcel writes the ten fields in
 * declaration order and the Parcel constructor reads them back in that same order, so adding or
 * moving a field means editing both.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EmotInfo implements Parcelable {

	public int				id;
	public String			name;
	public int				order;
	public String			sticker_url;
	public int				style;
	public int				row;
	public String			sticker_str;
	public long				updated_time;
	public int				pack_id;
	public int				valid;
	
	public EmotInfo() {
	}
	
	protected EmotInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		order = in.readInt();
		sticker_url = in.readString();
		style = in.readInt();
		row = in.readInt();
		sticker_str = in.readString();
		// updated_time is a long, so it must be read with readLong to match writeLong; readInt
		// here would shift every later field.
		updated_time = in.readLong();
		pack_id = in.readInt();
		valid = in.readInt();
	}

	public static final Creator<EmotInfo> CREATOR = new EmotInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(order);
		dest.writeString(sticker_url);
		dest.writeInt(style);
		dest.writeInt(row);
		dest.writeString(sticker_str);
		dest.writeLong(updated_time);
		dest.writeInt(pack_id);
		dest.writeInt(valid);
	}
}
