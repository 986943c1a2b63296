/*
 * Runs when a row in the search window's result list is tapped.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Search.SearchItem;
import com.torbedor.iReader.ui.window.WindowReadSearch;

// 搜索结果点击跳转到选中位置 + 进入高亮。
class SearchResultClickListener implements android.widget.AdapterView.OnItemClickListener {
    private final BookBrowserFragment fragment;
    private final WindowReadSearch window;

    SearchResultClickListener(BookBrowserFragment fragment, WindowReadSearch window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyboard and navigation bar are hidden, any active search is exited and the search
        // window is dismissed before the item is read. These steps therefore happen even when the
        // item is null.
        window.hideInput();
        SystemBarUtil.closeNavigationBar(fragment.getActivity());
        if (fragment.searcher != null) {
            fragment.searcher.exit();
        }
        fragment.mControl.dissmiss(window.getId());
        SearchItem searchItem = (SearchItem) window.mSearchBaseAdapter.getItem(position);
        // For a non-null item, the selected index is stored and search highlighting starts with
        // the current keywords. The book then jumps to the item's start position, and the quick
        // window opens for stepping through results.
        if (searchItem != null) {
            fragment.searcher.setSelectPosition(position);
            fragment.layoutCore.enterSearchHighlight(fragment.searcher.getSearchKeywords());
            fragment.book.gotoPosition(searchItem.mSearchPositionS);
            fragment.showQuickWindow();
        }
    }
}
