/*
 * Forwards media player events to the VoicePlayerManager. Errors and state changes go straight to
 * the manager, while buffering, preparation, progress and completion update the current chapter
 * and are passed on to every registered PlayerListener. In play mode 1 the chapter's stored
 * duration overrides what the player reports. On completion, mode 1 plays guide 1 and then replays
 * the chapter from preAudioDuration in a paused state. Mode 0 moves on to the next chapter, or at
 * the end of the list plays guide 2 or 3 and stops the service.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

import com.torbedor.iReader.tools.LOG;

class MediaPlayListener implements MediaCallback {
    final VoicePlayerManager owner;

    MediaPlayListener(VoicePlayerManager player) {
        owner = player;
    }

    @Override
    public void onError(Exception ex) {
        owner.onMediaError(owner.currentChapter.mBookId, owner.currentChapter.mChapterId, ex);
    }

    @Override
    public void onBuffering(int buffering) {
        owner.currentChapter.mBufferingProgress = buffering;
        for (PlayerListener listen : owner.listeners) {
            listen.onBufferingProgressChanged(owner.currentChapter, buffering);
        }
    }

    @Override
    public void onStateChanged(int state) {
        owner.setPlayState(state);
    }

    @Override
    public void onPrepared(int duration) {
        LOG.d("onParepared");
        if (owner.mediaPlayer.getPlayMode() == 0) {
            owner.currentChapter.mDuration = duration;
        } else if (owner.mediaPlayer.getPlayMode() == 1) {
            duration = owner.currentChapter.mDuration;
        }
        for (PlayerListener listen : owner.listeners) {
            listen.onMediaParepared(owner.currentChapter, duration);
        }
    }

    @Override
    public void onProgress(int percent, int position, int duration) {
        if (owner.mediaPlayer.getPlayMode() == 1 && owner.currentChapter != null && owner.currentChapter.mDuration != 0) {
            // Integer percent is recomputed against the chapter's duration; for example, position
            // 30000 of mDuration 120000 gives 25.
            percent = position * 100 / owner.currentChapter.mDuration;
            duration = owner.currentChapter.mDuration;
        }
        owner.currentChapter.mPosition = position;
        owner.currentChapter.mDuration = duration;
        // Float ratio of position to duration; a zero duration gives NaN or infinity here rather
        // than an exception.
        owner.currentChapter.percent = owner.currentChapter.mPosition * 1.0f / owner.currentChapter.mDuration;
        for (PlayerListener listen : owner.listeners) {
            listen.onPlayPositionChanged(owner.currentChapter, percent);
        }
    }

    @Override
    public void onPlayComplete() {
        boolean finished = false;
        // Counts as finished only if the user did not pause and less than one unit remains, which
        // for int values means the position has reached the duration; for example, 5000 of 5000
        // gives a difference of 0.
        if (!owner.userPaused && owner.currentChapter != null && owner.currentChapter.mDuration - owner.currentChapter.mPosition < 1) {
            finished = true;
        }
        for (PlayerListener listen : owner.listeners) {
            listen.onCompletion(owner.currentChapter);
        }
        // State 0 reaches the manager through onStateChanged before the next step is chosen.
        onStateChanged(0);
        if (owner.mediaPlayer.getPlayMode() == 1) {
            owner.playGuide(1, false);
            if (owner.currentChapter != null) {
                owner.currentChapter.percent = owner.currentChapter.preAudioDuration * 1.0f / owner.currentChapter.mDuration;
                owner.playRemote(owner.currentChapter, owner.currentChapter.percent, 8);
                onProgress((int) (owner.currentChapter.percent * 100), owner.currentChapter.preAudioDuration, owner.currentChapter.mDuration);
                owner.onPausedState(owner.currentChapter.mBookId, owner.currentChapter.mChapterId);
            }
        } else if (owner.mediaPlayer.getPlayMode() == 0) {
            // 自动播放下一章
            ChapterBean bean = owner.findNextChapter(owner.currentChapter.mChapterId);
            // The next chapter starts automatically only when the current one played to its end;
            // otherwise the voice service stops.
            if (bean != null && finished) {
                owner.play(bean.mBookId, bean.mChapterId, bean.mType);
                VoiceMediaPlayerImpl.saveChapter(bean);
            } else {
                // A guide plays only when there is no next chapter and the current chapter is the
                // last in the list: guide 3 when its isEnd is 1, otherwise guide 2.
                if (bean == null && owner.chapterList != null && !owner.chapterList.isEmpty()) {
                    ChapterBean cbean = owner.chapterList.get(owner.chapterList.size() - 1);
                    if (cbean != null && cbean.mChapterId == owner.currentChapter.mChapterId) {
                        if (cbean.isEnd == 1) {
                            owner.playGuide(3, true);
                        } else {
                            owner.playGuide(2, true);
                        }
                    }
                }
                owner.stopVoiceService();
            }
        } else {
            owner.stopVoiceService();
        }
    }
}
