/*
 * Contract for an audio play list. Data is supplied per key, either as a string value or as a
 * Bundle, and both setData overloads return an int. The list offers play, pause and quit controls
 * and a check of whether a given key is playing.
 */
package com.torbedor.iReader.module.idriver.uiLib;

import android.os.Bundle;

public interface IAudioPlayList {

    /**
     * 给音频列表传入数据
     */
    int setData(String extKey,String value);

    /**
     * 给音频列表传入数据
     */
    int setData(String extKey,Bundle extras);

    /**
     * 开始播放
     */
    boolean play();
    /**
     * 暂停播放
     */
    void pause();
    /**
     * 退出播放
     */
    void quit();

    /**
     * 是否正在播放
     */
    boolean isPlaying(String extKey);

}
