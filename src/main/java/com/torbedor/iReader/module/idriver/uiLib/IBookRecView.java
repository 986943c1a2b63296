package com.torbedor.iReader.module.idriver.uiLib;

import android.view.View;

import com.torbedor.iReader.module.idriver.uiLib.bean.BookRec;

import java.util.List;

/**
 * 书籍推荐
 */
public interface IBookRecView {
    //书籍推荐-宫格样式
    int STYLE_GRID = 1;
    //书籍推荐-列表样式
    int STYLE_HOR = 2;

    /**
     * 获得View
     */
    View getBookRecView();

    /**
     * 设置数据
     */
    void setData(List<BookRec> recList);

    /**
     * 设置标题
     */
    void setTitle(String title);
}
