/*
 * Fills a shared download row for one voice album: sets a pressed-state background, wires the
 * checkbox, row and detail-icon listeners back to this renderer, shifts the row and shows the
 * checkbox in edit mode, then picks the size line and cover by album type. Only album types 27 and
 * 26 set the size line and cover; any other type leaves those views as they were.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

class AlbumItemRenderer extends DownloadItemViewHolder<VoiceAlbumInfo> {

    AlbumItemRenderer(Context context, DownloadItemLayout itemView) {
        super(context, itemView);
    }

    @Override
    void bindItem(DownloadItemViewHolder holder, VoiceAlbumInfo album, boolean inEditMode) {
        // A new drawable is built on each bind. It has only a pressed state, with the colour
        // parsed from "#FFFFFF", so an unpressed row gets no background from it.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#FFFFFF")));
        holder.itemView.setBackgroundDrawable(stateListDrawable);
        holder.checkBox.setListener(new AlbumCheckListener(this, album));
        holder.itemView.setOnClickListener(new AlbumCheckClickListener(this, inEditMode, album, holder));
        // The checkbox state comes from the album's own checked status, so a bound row always
        // matches the model, whatever the row showed before.
        holder.checkBox.setState(album.getCheckedStatus());

        if (inEditMode) {
            // In edit mode the content is shifted right by MANAGE_VIEW_HEIGHT to make room for the
            // checkbox. Otherwise it is reset to 0, so a view reused from edit mode does not stay
            // shifted.
            holder.itemLayout.setTranslationX(MANAGE_VIEW_HEIGHT);
        } else {
            holder.itemLayout.setTranslationX(0);
        }
        holder.checkBox.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        // An empty type string counts as 0, which matches neither branch below. A non-numeric
        // string makes parseInt throw NumberFormatException.
        int albumType = TextUtils.isEmpty(album.mAlbumType) ? 0 : Integer.parseInt(album.mAlbumType);
        if (albumType == 27) {
            String speakerStr = album.getAlbumSpeakerDesc();
            //显示朗读者
            if (!StringUtil.isEmpty(speakerStr)) {
                holder.sizeView.setText(speakerStr);
                holder.sizeView.setVisibility(View.VISIBLE);
            } else {
                holder.sizeView.setVisibility(View.GONE);
            }
            // For type 27 the cover is keyed by mVoiceAlbumId rather than a cover picture, and the
            // tag is hidden. The type-26 branch leaves the tag as it was.
            holder.coverView.setCover(27, album.mVoiceAlbumId);
            holder.coverView.setTagShow(false);
        } else if (albumType == 26) {
            //显示主播
            if (!TextUtils.isEmpty(album.getPlayer())) {
                holder.sizeView.setText(album.getPlayer());
                holder.sizeView.setVisibility(View.VISIBLE);
            } else {
                holder.sizeView.setVisibility(View.GONE);
            }

            holder.coverView.setCover(4, album.mCoverPic);

        }
        holder.coverView.setVisibility(View.VISIBLE);

        // An empty name is replaced by a single space, so the subtitle never gets empty text. The
        // change is written back into the album object itself.
        if (TextUtils.isEmpty(album.mAlbumName)) {
            album.mAlbumName = " ";
        }
        holder.titleView.setVisibility(View.GONE);
        holder.subtitleView.setVisibility(View.VISIBLE);
        holder.subtitleView.setText(album.mAlbumName);
        holder.progressView.setVisibility(View.GONE);
        // The status line is the episode count, "集  共" and then the storage size formatted by
        // Util.fastFileSizeToM. For example, a count of 12 gives "12集  共" followed by the
        // formatted size.
        holder.statusView.setText(album.count + "集  共" + Util.fastFileSizeToM(album.storageSpace));
        // INVISIBLE rather than GONE keeps the icon's space in edit mode, so the row layout does
        // not shift.
        holder.iconView.setVisibility(inEditMode ? View.INVISIBLE : View.VISIBLE);
        holder.iconView.setOnClickListener(new AlbumDetailClickListener(this, album));
        holder.divider.setVisibility(View.GONE);
    }

}
