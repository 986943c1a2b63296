package com.torbedor.iReader.module.idriver.uiLib;

import android.view.View;

import com.torbedor.iReader.module.idriver.uiLib.bean.CommentInfo;

/**
 * 用来展示单个评论类型
 */
public interface ICommentView {
    /**
     * 获取View
     */
    View getCommentView();

    /**
     * 设置数据
     */
    void setData(CommentInfo commentInfo);

    /**
     * 设置评论回调
     */
    void setCommentListener(ICommentListener iCommentListener);
}
