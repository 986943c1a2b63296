/*
 * Flattens all emoticon packs into one sequence of ViewPager pages: at construction each pack is
 * split into ZyEditorEmotPageView pages, and the number of pages per pack is recorded in
 * displaySubs. The pager addresses pages by a global index, and getItemIndexOfSub and getPackIndex
 * convert between a position in displaySubs and a global page index by summing those counts. Page
 * views are created once and kept; instantiateItem builds their children on first use and attaches
 * them, and destroyItem only detaches them.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情界面列表  单个pack
 */
public class ZyEditorEmotPageAdapter extends PagerAdapter {
    private List<ZyEditorEmotPageView> pageViews;
    private Context context;
    private List<EmotPackInfo> packs;
    /**
     * One page count per pack that produced pages; packs yielding none are skipped, so an index
     * here can differ from the same pack's index in packs.
     */
    private List<Integer> displaySubs;

    private boolean isLandscape;
    private boolean isWide;

    /**
     * Pages are built eagerly; isLandscape and isWide only reach ZyEditorUiUtil's row and column
     * counts.
     */
    public ZyEditorEmotPageAdapter(Context context, List<EmotPackInfo> list, boolean isLandscape, boolean isWide) {
        this.context = context;
        packs = list;
        this.isLandscape = isLandscape;
        this.isWide = isWide;
        buildPages();
    }

    @Override
    public int getCount() {
        return (pageViews == null) ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // initView returns early once its lines exist, so a page instantiated again reuses its
        // children.
        pageViews.get(position).initView();
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
    }

    /**
     * 根据pack 分页
     */
    private void buildPages() {
        // Reset to empty lists rather than null, so a null or empty pack list gives a count of 0.
        pageViews = new ArrayList<>();
        displaySubs = new ArrayList<>();

        if ((packs == null) || (packs.size() <= 0)) {
            return;
        }

        List<ZyEditorEmotPageView> pages;
        for (EmotPackInfo info : packs) {
            pages = createPages(context, info, isLandscape, isWide);
            if ((pages != null) && (pages.size() > 0)) {
                pageViews.addAll(pages);
                displaySubs.add(pages.size());
            }
        }
    }

    public List<Integer> getDisplaySubs() {
        return displaySubs;
    }

    /**
     * 获得 subPackIndex 对应的 pageIndex
     */
    public int getItemIndexOfSub(int subPackIndex) {
        // Sums the page counts of every pack before subPackIndex. Example: displaySubs [3, 2, 4]
        // and subPackIndex 2 give 3 + 2 = 5; an out-of-range index gives 0.
        int pageIndex = 0;
        if ((displaySubs != null) && (subPackIndex >= 0) && (displaySubs.size() > subPackIndex)) {
            for (int i = 0; i < subPackIndex; i++) {
                pageIndex += displaySubs.get(i);
            }
        }

        return pageIndex;
    }

    /**
     * 当前表情集索引
     */
    public int getPackIndex(int pageIndex) {
        if ((pageViews == null) || (pageIndex < 0) || (pageViews.size() <= pageIndex)) {
            return 0;
        }

        // Running total of page counts; returns the first pack whose total exceeds pageIndex.
        // Example: [3, 2, 4] and pageIndex 4 give totals 3 then 5, so pack 1.
        int pageTotal = 0;
        int size = displaySubs.size();
        for (int i = 0; i < size; i++) {
            pageTotal += displaySubs.get(i);
            if (pageIndex < pageTotal) {
                return i;
            }
        }

        return 0;
    }

    /**
     * 创建表情panel
     */
    private static List<ZyEditorEmotPageView> createPages(Context context, EmotPackInfo info, boolean isLandscape, boolean isWide) {
        // Null means nothing to show, and buildPages then skips the pack.
        if ((context == null) || (info == null) || (info.sticker_info == null) || (info.sticker_info.size() == 0)) {
            return null;
        }

        List<ZyEditorEmotPageView> pageViews = new ArrayList<>();
        ZyEditorEmotPageView pageView;
        int pageCount;
        int rowCount, colCount;

        // Type 0 stickers are grouped into lines by their row field, and a page is cut after
        // info.row line changes.
        if (info.type == 0) {
            rowCount = ZyEditorUiUtil.getRowCount(info, isLandscape);
            // Writes the row count back into the shared pack, falling back to 5 when the utility
            // gives zero or less; page layout later reads info.row.
            info.row = (rowCount <= 0) ? 5 : rowCount;
            int total = info.sticker_info.size();
            int start = 0;
            int lineCount = 0;
            int index;

            // Counts changes of the row field. Example: rows [0,0,1,1,2,3] and info.row 2: changes
            // at indexes 2 and 4 close page [0,4), the change at 5 starts a new count, and the
            // remainder becomes page [4,6).
            for (index = 1; index < total; index++) {
                if ((info.sticker_info.get(index).row != info.sticker_info.get(index - 1).row)) {
                    lineCount++;

                    // create page
                    if (info.row == lineCount) {
                        pageViews.add(new ZyEditorEmotPageView(context, info, start, index));
                        start = index;
                        lineCount = 0;
                    }
                }
            }

            // add the remaining lines as the last page
            if ((((index == 1) || (index == total)) && (start < total))) {
                pageViews.add(new ZyEditorEmotPageView(context, info, start, total));
            }
        } else {

            // Floors keep lineNum at least 1 even when the utility returns no override.
            if (info.row < 1) {
                info.row = 1;
            }

            if (info.col < 1) {
                info.col = 1;
            }

            rowCount = ZyEditorUiUtil.getRowCount(info, isLandscape);
            if (rowCount > 0) {
                info.row = rowCount;
            }

            colCount = ZyEditorUiUtil.getColCount(info, isWide);
            if (colCount > 0) {
                info.col = colCount;
            }

            int lineNum = info.row * info.col;
            // Ceiling division. Example: 23 stickers with 2 rows × 4 columns = 8 per page gives 2
            // + 1 = 3 pages.
            pageCount = (info.sticker_info.size() / lineNum) + ((info.sticker_info.size() % lineNum) > 0 ? 1 : 0);

            for (int i = 0; i < pageCount; i++) {
                // The last page ends at the list size and takes the remainder: [0,8), [8,16),
                // [16,23).
                int endIndex = (i == (pageCount - 1)) ? info.sticker_info.size() : ((i + 1) * lineNum);
                pageView = new ZyEditorEmotPageView(context, info, i * lineNum, endIndex);
                pageViews.add(pageView);
            }
        }

        return pageViews;
    }

    /**
     * Lets every built page add or drop its buy prompt after ownership changes.
     */
    public void updateItemAsset() {
        if ((pageViews == null) || (pageViews.size() <= 0)) {
            return;
        }

        for (ZyEditorEmotPageView view : pageViews) {
            view.updateAsset();
        }
    }
}
