/*
 * Broadcasts every media player event to each listener in PluginRely.playStateListeners.
 * ChapterBean arguments are turned into Bundles through bean2Bundle, so plugin listeners never
 * receive the entity type. Two extra overloads, one without dstId and one without curURL, do the
 * same forwarding as the overridden methods. Error, cancel and loadPlayTasker events carry no
 * chapter and pass their values on as given.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.OnPlayStateChangedListener;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.PlayStateListener;

final class PlayStateRelay extends PlayStateListener {
    PlayStateRelay() {
    }

    /**
     * Same forwarding as the three-argument version below, but without a destination id.
     */
    public void onPlayerStateChanged(ChapterBean bean, int playState) {
        for (OnPlayStateChangedListener listener : PluginRely.playStateListeners) {
            // bean2Bundle runs inside the loop, once per listener; with no listeners the bean is
            // never converted.
            listener.onPlayerStateChanged(bean.bean2Bundle(), playState);
        }
    }

    @Override // com.torbedor.iReader.voice.media.PlayStateListener
    public void onPlayerStateChanged(ChapterBean bean, String dstId, int playState) {
        for (OnPlayStateChangedListener listener : PluginRely.playStateListeners) {
            listener.onPlayerStateChanged(bean.bean2Bundle(), playState);
        }
    }

    @Override // com.torbedor.iReader.voice.media.PlayStateListener
    public void onMediaError(int audioPlayEngineType, int errorType, Exception e) {
        for (OnPlayStateChangedListener listener : PluginRely.playStateListeners) {
            listener.onMediaError(audioPlayEngineType, errorType, e);
        }
    }

    @Override // com.torbedor.iReader.voice.media.PlayStateListener
    public void onMediaParepared(ChapterBean chapBean, int ret) {
        for (OnPlayStateChangedListener listener : PluginRely.playStateListeners) {
            listener.onMediaParepared(chapBean.bean2Bundle(), ret);
        }
    }

    @Override // com.torbedor.iReader.voice.media.PlayStateListener
    public void cancel(int action, int percent) {
        for (OnPlayStateChangedListener listener : PluginRely.playStateListeners) {
            listener.cancel(action, percent);
        }
    }

    @Override // com.torbedor.iReader.voice.media.PlayStateListener
    public void loadPlayTasker(int action, int percent) {
        for (OnPlayStateChangedListener listener : PluginRely.playStateListeners) {
            listener.loadPlayTasker(action, percent);
        }
    }

    @Override // com.torbedor.iReader.voice.media.PlayStateListener
    public void loadPlayTaskerFinish(ChapterBean chapBean, String curURL) {
        for (OnPlayStateChangedListener listener : PluginRely.playStateListeners) {
            listener.loadPlayTaskerFinish(chapBean.bean2Bundle());
        }
    }

    public void loadPlayTaskerFinish(ChapterBean chapBean) {
        for (OnPlayStateChangedListener listener : PluginRely.playStateListeners) {
            listener.loadPlayTaskerFinish(chapBean.bean2Bundle());
        }
    }

    @Override // com.torbedor.iReader.voice.media.PlayStateListener
    public void loadFeeTasker(ChapterBean chapBean) {
        for (OnPlayStateChangedListener listener : PluginRely.playStateListeners) {
            listener.loadFeeTasker(chapBean.bean2Bundle());
        }
    }

    @Override // com.torbedor.iReader.voice.media.PlayStateListener
    public void onBufferingProgressChanged(ChapterBean chapBean, int percent) {
        for (OnPlayStateChangedListener listener : PluginRely.playStateListeners) {
            listener.onBufferingProgressChanged(chapBean.bean2Bundle(), percent);
        }
    }

    @Override // com.torbedor.iReader.voice.media.PlayStateListener
    public void onPlayPositionChanged(ChapterBean chapBean, int percent) {
        for (OnPlayStateChangedListener listener : PluginRely.playStateListeners) {
            listener.onPlayPositionChanged(chapBean.bean2Bundle(), percent);
        }
    }
}
