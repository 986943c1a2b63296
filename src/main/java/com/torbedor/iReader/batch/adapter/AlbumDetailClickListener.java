package com.torbedor.iReader.batch.adapter;

import android.view.View;

import com.torbedor.iReader.batch.model.VoiceAlbumInfo;

/**
 * The arrow of an album row opens the album's downloaded chapters.
 */
class AlbumDetailClickListener implements View.OnClickListener {
    final AlbumItemRenderer owner;
    final VoiceAlbumInfo album;

    AlbumDetailClickListener(AlbumItemRenderer owner, VoiceAlbumInfo album) {
        this.owner = owner;
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onItemClick(album);
        }
    }
}
