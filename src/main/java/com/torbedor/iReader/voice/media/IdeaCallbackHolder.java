package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;

import app.club.callback.ActionCallback;
import app.club.fee.DownloadRequest;

/**
 * Answer of the fee order that playRemote sends for a chapter: an order that went through gives
 * the chapter its token (and url) and plays it from the start position; one that failed or was
 * cancelled stops the chapter.
 */
class IdeaCallbackHolder implements ActionCallback<DownloadRequest> {
    final VoicePlayerManager manager;
    final ChapterBean chapter;
    final int actionType;
    final float startPosition;

    IdeaCallbackHolder(VoicePlayerManager manager, ChapterBean chapter, int actionType, float startPosition) {
        this.manager = manager;
        this.chapter = chapter;
        this.actionType = actionType;
        this.startPosition = startPosition;
    }

    @Override
    public void onActionSuccess(DownloadRequest result) {
        manager.onLoadFeeFinished(chapter);
        if (result != null) {
            if (!StringUtil.isEmpty(result.token)) {
                chapter.mToken = result.token;
            }
            if (!StringUtil.isEmpty(result.mediaUrl)) {
                chapter.mMediaUrl = result.mediaUrl;
            }
        }
        // An answer for a chapter that is no longer the current one is kept but not played.
        if (manager.currentChapter != chapter || StringUtil.isEmpty(chapter.mToken)) {
            if (manager.currentChapter == chapter) {
                manager.handler.post(new ChapterPrefetchTask(this));
            }
            return;
        }
        if (FILE.isExist(chapter.mFilePath)) {
            manager.mediaPlayer.playPath(chapter.mFilePath, chapter.mToken, startPosition);
        } else if (!StringUtil.isEmpty(chapter.mMediaUrl)) {
            manager.mediaPlayer.playPath(chapter.mMediaUrl, chapter.mToken, startPosition);
        } else {
            manager.handler.post(new ChapterPrefetchTask(this));
        }
    }

    @Override
    public void onActionFailed(DownloadRequest result) {
        manager.onLoadFeeFinished(chapter);
        manager.handler.post(new ChapterPrefetchTask(this));
    }

    @Override
    public void onActionCancel(DownloadRequest result) {
        manager.onLoadFeeFinished(chapter);
        manager.handler.post(new ChapterPrefetchTask(this));
    }
}
