package com.torbedor.iReader.ui.view.widget;

/**
 * A scrolling page inside a linked tab container: it answers whether it can still scroll up,
 * gives its scroll position and reports its scrolling.
 */
public interface ILibraryTabLinkageItem {
    boolean canScrollUp();

    int getCustomScrollY();

    void setOnScrollChangedListener(OnScrollChangedListener listener);
}
