/*
 * Holds bookshelf constants, SQL queries over the shelfitem, booklist and extra tables, and small
 * view and geometry helpers. The touch slop and the update-result preference key are computed once
 * during static initialisation from the application context, so APP.getAppContext() must be
 * available when the class is first loaded.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * 书架使用到的一些常量和工具方法
 */
public class BookSHUtil {

    public static final int FLAG_SORT_MODE = 16;

    public static final int FLAG_FOLDER_MODE = 17;



    /**
     * 书架的当前排序
     */
    public static final String CURRENT_SORT_KEY = "currentSort";

    /**
     * extra 表中作者列的别名
     */
    public static final String AUTHOR_ALIAS = "extra_author";

    /**
     * 书籍对象
     */
    public static final int SHELF_TYPE_BOOK = 1;




    /**
     * Joins each shelf item to its booklist row and that book's extra row, exposing extra's author
     * as AUTHOR_ALIAS. It excludes item types 3 and 4 and order 100000000, and sorts by shelf
     * order, then by in-folder order.
     */
    public static final String SQL_SHELF_ITEMS_ORDERED = "select x.*," +
            "y.*," +
            "z.author as " + AUTHOR_ALIAS + "," +
            " z.translatorJson," +
            " z.player" +
            " from shelfitem x " +
            " left join booklist y " +
            " on x.shelfItemId=y.id " +
            "left join extra z " +
            " on y.bookid= z.bookid where shelfItemType <> 3 and shelfItemType <> 4 and shelfItemOrder <> 100000000 order by shelfItemOrder, shelfItemOrderInFolder";

    /**
     * Same join, limited to type 3 items and ordered only by their in-folder position.
     */
    public static final String SQL_FOLDER_ITEMS = "select x.*," +
            "y.*," +
            "z.author as " + AUTHOR_ALIAS + "," +
            " z.translatorJson," +
            " z.player" +
            " from shelfitem x " +
            " left join booklist y " +
            " on x.shelfItemId=y.id " +
            "left join extra z " +
            " on y.bookid= z.bookid where shelfItemType = 3 order by shelfItemOrderInFolder";

    /**
     * Type 1 items only, without joins.
     */
    public static final String SQL_BOOK_ITEMS = "select * from shelfitem where shelfItemType == 1 order by shelfItemOrder";

    public static final String SQL_FOLDER_LIST = "select  * from shelfitem where shelfItemType == 2";

    /**
     * Includes the update version and the package name, so a new version reads a fresh key, and
     * getInt's default of 0 starts all stored bits over.
     */
    public static final String UPDATE_RESULT_KEY = "update_result" + Device.APP_UPDATE_VERSION + APP.getAppContext().getPackageName();

    public static final int TOUCH_SLOP;

    /**
     * 静态代码块
     */
    static {
        // ViewConfiguration scales the slop for the device density.
        TOUCH_SLOP = ViewConfiguration.get(APP.getAppContext()).getScaledTouchSlop();
    }

    /**
     * 两点间的距离
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        // Euclidean distance; for example, (0,0) to (3,4) gives 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 是否在触摸误差内
     */
    public static boolean isWithinTouchSlop(float x1, float y1, float x2, float y2) {
        // Checks each axis separately and inclusively: with a slop of 8, a move of 8 pixels on
        // both axes is still within it, while 9 on either axis is not.
        return !(Math.abs(x1 - x2) > TOUCH_SLOP || Math.abs(y1 - y2) > TOUCH_SLOP);
    }

    //从父布局中删除该布局
    public static void removeFromParent(View v) {
        if (v == null) return;
        // A null view, or a view without a parent, is left untouched.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null)
            parent.removeView(v);
    }


    /**
     * 是否是时间排序
     */
    public static boolean isTimeSort() {
        // Sort mode 3 in the read config counts as time sort.
        return ConfigMgr.getInstance().getReadConfig().mBookShelfSortMode
                == 3;
    }
}
