package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.batch.model.VoiceAlbumInfo;

/**
 * In edit mode a row tap flips the album's check state; otherwise it opens the album.
 */
class AlbumCheckClickListener implements View.OnClickListener {
    final AlbumItemRenderer owner;
    final boolean inEditMode;
    final VoiceAlbumInfo album;
    final DownloadItemViewHolder holder;

    AlbumCheckClickListener(AlbumItemRenderer owner, boolean inEditMode, VoiceAlbumInfo album, DownloadItemViewHolder holder) {
        this.owner = owner;
        this.inEditMode = inEditMode;
        this.album = album;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (inEditMode) {
            album.setCheckStatus(holder.checkBox.getState() == 1 ? 0 : 1);
            holder.checkBox.toggleCheck();
            if (owner.listener != null) {
                owner.listener.onCheckChanged();
            }
        } else if (owner.listener != null) {
            owner.listener.onItemClick(album);
        }
    }
}
