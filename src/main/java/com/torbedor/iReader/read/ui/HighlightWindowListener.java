/*
 * Listens to window status events but acts only when the one highlight window it was built with
 * closes; open events do nothing.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowReadHighlight;

// WindowReadHighlight 关闭时按需清除高亮，并关闭类型为 9527 的面板。
class HighlightWindowListener implements ListenerWindowStatus {
    private final BookBrowserFragment fragment;
    private final WindowReadHighlight highlight;
    private final boolean clearHighlight;

    HighlightWindowListener(BookBrowserFragment fragment, WindowReadHighlight highlight,
            boolean clearHighlight) {
        this.fragment = fragment;
        this.highlight = highlight;
        this.clearHighlight = clearHighlight;
    }

    @Override
    public void onClosed(int windowId) {
        // Closes of other windows are filtered out by comparing ids.
        if (windowId != highlight.getId()) {
            return;
        }
        // When clearHighlight is false the drawn highlight and the layout's highlight mode stay.
        // The panel check below runs either way.
        if (clearHighlight) {
            fragment.highLighter.clearPicture();
            fragment.layoutCore.exitHighlight();
        }
        if (fragment.downloadPanel != null && fragment.downloadPanel.getType() == 9527) {
            fragment.downloadPanel.dismiss();
        }
    }

    @Override
    public void onOpened(int windowId) {
    }
}
