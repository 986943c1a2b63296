/*
 * Reacts to web view events for the online dictionary activity. Event 0 sets up the menu bar
 * heights, 3 and 5 close the progress dialog, 6 updates the portrait screen state, and 7 reports
 * loading progress.
 */
package com.torbedor.iReader.online.ui;

import android.view.MenuItem;

import com.vellelor.iReaderFree.R;

class DictWebViewListener implements OnWebViewEventListener
{
    final ActivityDictOnline activity;

    DictWebViewListener(ActivityDictOnline activity)
    {
        this.activity = activity;
    }

    @Override
    public void onWebViewEvent(CustomWebView wv, int type, Object msg)
    {
        switch (type) {
        case 0:
            activity.initMenuBarHeights();
            break;
        case 3:
        case 5:
            activity.hideProgressDialog();
            break;
        case 6:
            activity.updateScreenPortrait();
            break;
        case 7:
            // msg carries the progress as an Integer. At 100 or more the page counts as loaded:
            // the dialog closes and the back and forward icons are refreshed. Each button gets its
            // first icon when the web view can move that way and its second icon when it cannot.
            if ((Integer) msg >= 100) {
                activity.hideProgressDialog();

                // 更新菜单
                MenuItem menuBack = activity.mToolbar.getMenu().findItem(R.id.menu_dict_baidu_goback2_id);
                MenuItem menuForward = activity.mToolbar.getMenu().findItem(R.id.menu_dict_goforward2_id);
                // The back item may be absent from the toolbar menu, so it is checked for null
                // before its icon is set.
                if (menuBack != null) {
                    if (activity.webView.canGoBack())
                        menuBack.setIcon(R.drawable.dict_baidu_goback1);
                    else
                        menuBack.setIcon(R.drawable.dict_baidu_goback2);
                }
                if (activity.webView.canGoForward())
                    menuForward.setIcon(R.drawable.dict_baidu_goforward1);
                else
                    menuForward.setIcon(R.drawable.dict_baidu_goforward2);
            }
            break;
        }
    }
}
