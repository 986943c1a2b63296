package com.torbedor.iReader.module.idriver.uiLib;

import android.view.View;

import com.torbedor.iReader.module.idriver.uiLib.bean.AudioInfo;

/**
 * 音频卡片
 */
public interface IAudioCardView {
    //简单样式
    int STYLE_SIMPLE = 1;
    //重点样式
    int STYLE_IMPORTANT = 2;
    //扩展样式1
    int STYLE_EXT_ONE = 3;
    //扩展样式2
    int STYLE_EXT_TWO = 4;
    //扩展样式3
    int STYLE_EXT_THREE = 5;

    /**
     * 获得卡片View
     */
    View getAudioCardView();

    /**
     * 设置数据
     */
    void setData(AudioInfo audioInfo);
}
