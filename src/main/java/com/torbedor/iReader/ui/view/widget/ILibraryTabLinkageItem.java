package com.torbedor.iReader.ui.view.widget;

/**
 * A scrolling page inside a linked tab container, which answers for itself whether it can still
 * scroll up.
 */
public interface ILibraryTabLinkageItem {
    boolean canScrollUp();
}
