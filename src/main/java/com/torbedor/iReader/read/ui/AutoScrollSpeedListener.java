/*
 * Receives events from the auto-scroll window. A slider change updates the scroll speed in both
 * the config and the layout core. A status change stops auto-scrolling and closes the window.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerAutoScroll;
import com.torbedor.iReader.ui.window.WindowAutoScroll;

class AutoScrollSpeedListener
        implements ListenerAutoScroll
{
    final BookBrowserFragment fragment;
    final WindowAutoScroll scrollWindow;

    AutoScrollSpeedListener(BookBrowserFragment fragmentObj, WindowAutoScroll windowObj)
    {
        fragment = fragmentObj;
        scrollWindow = windowObj;
    }

    @Override
    public void changeSpeed(int progress, int mode)
    {
        // the slider value runs opposite to the scroll speed
        int speed = 101 - progress;
        fragment.configChanger.autoScrollSpeedTo(speed);
        fragment.layoutCore.setConfigScrollSpeed(speed);
    }

    @Override
    public void changeScrollStatus(boolean scrolling)
    {
        // The scrolling flag is not read, so every status change stops the scroll and closes the
        // window.
        fragment.layoutCore.onStopAutoScroll();
        scrollWindow.close();
    }
}
