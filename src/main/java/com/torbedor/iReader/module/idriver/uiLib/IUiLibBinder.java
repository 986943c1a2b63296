/*
 * Binder for the UI library that creates audio card, video card, comment and book recommendation
 * views from a Context. Audio cards and book recommendations also take a style code. The audio
 * play list is obtained without a Context.
 */
package com.torbedor.iReader.module.idriver.uiLib;

import android.content.Context;

import com.torbedor.iReader.module.idriver.IBinder;

public interface IUiLibBinder extends IBinder {

    /**
     * 获得音频卡片对象
     */
    IAudioCardView getAudioCardView(Context context, int style);

    /**
     * 获得音频播放列表
     */
    IAudioPlayList getAudioPlayList();

    /**
     * 获得视频卡片view
     */
    IVideoCardView getVideoCardView(Context context);

    /**
     * 获得评论卡片view
     */
    ICommentView getCommentView(Context context);

    /**
     * 获得书籍推荐view
     */
    IBookRecView getBookRecView(Context context,int style);
}
