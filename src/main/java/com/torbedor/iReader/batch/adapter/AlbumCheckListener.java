package com.torbedor.iReader.batch.adapter;

import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;

/**
 * Copies the check box state onto the album (1 checked, 0 not) and lets the owner's listener
 * count again.
 */
class AlbumCheckListener implements ThreeStateCheckBox.StateChangeListener {
    final AlbumItemRenderer owner;
    final VoiceAlbumInfo album;

    AlbumCheckListener(AlbumItemRenderer owner, VoiceAlbumInfo album) {
        this.owner = owner;
        this.album = album;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        album.setCheckStatus(checked ? 1 : 0);
        if (owner.listener != null) {
            owner.listener.onCheckChanged();
        }
    }
}
