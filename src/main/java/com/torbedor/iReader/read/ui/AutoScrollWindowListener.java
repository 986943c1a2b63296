/*
 * Reacts when the auto-scroll window closes. Scrolling resumes only when that window itself
 * closed, and the fragment's handle to it is cleared either way.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowAutoScroll;

class AutoScrollWindowListener
        implements ListenerWindowStatus
{
    final BookBrowserFragment fragment;
    final WindowAutoScroll scrollWindow;

    AutoScrollWindowListener(BookBrowserFragment fragmentObj, WindowAutoScroll windowObj)
    {
        fragment = fragmentObj;
        scrollWindow = windowObj;
    }

    @Override
    public void onOpened(int windowId)
    {
    }

    @Override
    public void onClosed(int id)
    {
        // Other windows reporting a close do not resume scrolling.
        if(scrollWindow.getId() == id)
        {
            fragment.layoutCore.onResumeAutoScroll();
        }
        // This runs for any closed id, not only the scroll window's.
        fragment.autoScrollWindow = null;
    }
}
