/*
 * Menu item click handler for the web fragment that closes the online activity with result code
 * 4098.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.online.OnlineHelper;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;

class MenuItemClickListener implements Menu.OnMenuItemListener {

    final WebFragment fragment;

    MenuItemClickListener(WebFragment webFragment) {
        fragment = webFragment;
    }

    @Override
    public void onMenuItemClick(View view) {
        // Clicks are ignored while the helper, cast to OnlineHelper, reports mIsPause; a helper of
        // any other type throws ClassCastException here.
        if (((OnlineHelper) fragment.mHelper).mIsPause) return;
        // On the bookshelf activity, or on any activity other than the online one, the click has
        // no effect.
        if (!(fragment.getActivity() instanceof ActivityBookShelf)) {
            if (fragment.getActivity() instanceof ActivityOnline) {
                fragment.getActivity().setResult(4098);
                fragment.getActivity().finish();
            }
        }
    }
}
