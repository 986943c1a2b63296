/*
 * Applies a play token received for a chapter, but only if the request's play key still names the
 * current book and chapter, so a late reply for a chapter the user has left is dropped. On a match
 * it saves an asset record with the token, quality and VIP code, stores the token on the current
 * chapter and resumes playback.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;

class AlbumPlayRunnable implements Runnable {
    final TokenHttpListener owner;
    final String token;
    final String tokenType;

    AlbumPlayRunnable(TokenHttpListener listener, String token, String type) {
        owner = listener;
        this.token = token;
        this.tokenType = type;
    }

    @Override
    public void run() {
        // Compared with the listener's key by equality; for example, book 12 and chapter 3 give
        // "12_3_play".
        String current = owner.owner.currentBookId + "_" + owner.owner.currentChapterId + "_play";
        if (owner.playKey.equals(current)) {
            AlbumAssetBean assetBean = new AlbumAssetBean();
            assetBean.mAlbumId = owner.owner.currentBookId;
            assetBean.mAudioId = owner.owner.currentChapterId;
            assetBean.mToken = token;
            assetBean.mTokenType = tokenType;
            assetBean.mQuality = owner.quality;
            assetBean.mVipCode = owner.owner.vipCode;
            DownloadComponentFactory.getInstance().createFileManager(owner.owner.mediaType).saveAssetBean(assetBean);
            owner.owner.tokenType = tokenType;
            owner.owner.currentChapter.mToken = token;
            owner.owner.resumeCurrent();
        }
    }
}
