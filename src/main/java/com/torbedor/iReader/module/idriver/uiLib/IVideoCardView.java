package com.torbedor.iReader.module.idriver.uiLib;

import android.view.View;

import com.torbedor.iReader.module.idriver.uiLib.bean.VideoInfo;

/**
 * 视频卡片
 */
public interface IVideoCardView {
    /**
     * 获得卡片view
     */
    View getVideoCardView();

    /**
     * 设置数据
     */
    void setData(VideoInfo videoInfo);
}
