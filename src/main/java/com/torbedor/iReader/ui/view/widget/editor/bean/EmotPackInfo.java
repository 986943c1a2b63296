/*
 * Describes a sticker pack together with its list of stickers, and can be passed between Android
 * components through a Parcel. writeToParcel and the Parcel constructor walk the same field
 * sequence. The nested sticker_info list is handled by EmotInfo's own writeToParcel and CREATOR,
 * so EmotInfo's field order must also stay consistent for a pack to round-trip.
 */
package com.torbedor.iReader.ui.view.widget.editor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EmotPackInfo implements Parcelable {
	public int				id;
	public String			name;
	public String			support_entrace;
	public int				type;
	public String			pack_url;
	public int				show_width;
	public int				show_height;
	public int				edit_width;
	public int				edit_height;
	public int				row;
	public int				col;
	public int				order;
	public String			icon;
	public String			desc1;
	public String			desc2;
	public String			base_price;
	public String			amount;
	public int				is_free;
	public int				own;
	/**
	 * May be null: Parcel.writeTypedList writes a null marker for it, and createTypedArrayList
	 * then returns null, so null survives a round trip.
	 */
	public List<EmotInfo>	sticker_info;
	public long				updated_time;

	public EmotPackInfo() {
	}

	protected EmotPackInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
		support_entrace = in.readString();
		type = in.readInt();
		pack_url = in.readString();
		show_width = in.readInt();
		show_height = in.readInt();
		edit_width = in.readInt();
		edit_height = in.readInt();
		row = in.readInt();
		col = in.readInt();
		order = in.readInt();
		icon = in.readString();
		desc1 = in.readString();
		desc2 = in.readString();
		base_price = in.readString();
		amount = in.readString();
		is_free = in.readInt();
		own = in.readInt();
		// Reads the element count written by writeTypedList, then builds each sticker through
		// EmotInfo.CREATOR; this read must stay between own and updated_time.
		sticker_info = in.createTypedArrayList(EmotInfo.CREATOR);
		updated_time = in.readLong();
	}

	public static final Creator<EmotPackInfo> CREATOR = new EmotPackInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(support_entrace);
		dest.writeInt(type);
		dest.writeString(pack_url);
		dest.writeInt(show_width);
		dest.writeInt(show_height);
		dest.writeInt(edit_width);
		dest.writeInt(edit_height);
		dest.writeInt(row);
		dest.writeInt(col);
		dest.writeInt(order);
		dest.writeString(icon);
		dest.writeString(desc1);
		dest.writeString(desc2);
		dest.writeString(base_price);
		dest.writeString(amount);
		dest.writeInt(is_free);
		dest.writeInt(own);
		dest.writeTypedList(sticker_info);
		dest.writeLong(updated_time);
	}
}
