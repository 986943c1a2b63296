/*
 * Handles toolbar menu taps in the web fragment. While the helper reports a paused state it
 * consumes the tap; otherwise, inside an ActivityOnline host, it sets result code 4098 and
 * finishes the activity.
 */
package com.torbedor.iReader.ui.fragment;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.torbedor.iReader.online.OnlineHelper;
import com.torbedor.iReader.online.ui.ActivityOnline;

class WebMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

    final WebFragment fragment;

    WebMenuItemClickListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The cast requires mHelper to be an OnlineHelper; any other type throws
        // ClassCastException.
        if (((OnlineHelper) fragment.mHelper).mIsPause) {
            return true;
        }
        if (fragment.getActivity() instanceof ActivityOnline) {
            fragment.getActivity().setResult(4098);
            fragment.getActivity().finish();
        }
        // Returning false leaves the tap unconsumed, so other menu handling can still see it.
        return false;
    }
}
