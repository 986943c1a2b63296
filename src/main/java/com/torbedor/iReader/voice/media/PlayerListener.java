/*
 * Set of callbacks for the playback pipeline: loading play data, cancelling, preparing, state,
 * buffering and position updates, errors, completion and fee loading, plus a weight that each
 * listener reports.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * <pre>
 *     desc   : 接收播放相关信息的接口
 * </pre>
 */
public interface PlayerListener {
    /**
     * 加载远程数据
     *
     * @param bookId
     * @param chapterId
     */
    void loadPlayTasker(int bookId, int chapterId);

    void loadPlayTaskerFinish(ChapterBean chapter, String bookName);

    void cancel(int bookId, int chapterId);

    void onMediaParepared(ChapterBean chapter, int duration);

    void onPlayerStateChanged(ChapterBean chapter, String bookName, int state);

    void onBufferingProgressChanged(ChapterBean chapter, int progress);

    void onPlayPositionChanged(ChapterBean chapter, int position);

    void onMediaError(int errorCode, int bufferProgress, Exception clubFeeBean);

    void onCompletion(ChapterBean chapter);
    /**
     * 更新为加载支付信息
     */
    void loadFeeTasker(ChapterBean chapter);

    /**
     * 结束支付信息
     *
     * @param chapter
     */
    void loadFeeTaskerFinish(ChapterBean chapter);

    /**
     * 设置回调优先级的权重
     *
     * @param weight
     */
    void setWeight(int weight);

    /**
     * Pairs with setWeight; among the implementations here, PlayStateListener returns 1 by default
     * and NullTaskerListener returns Integer.MAX_VALUE.
     */
    int getWeight();
}
