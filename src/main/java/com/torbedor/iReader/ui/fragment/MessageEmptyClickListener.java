/*
 * Click handler for the message fragment that opens its more menu.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class MessageEmptyClickListener implements View.OnClickListener {

    final MessageFragment fragment;

    MessageEmptyClickListener(MessageFragment messageFragment) {
        fragment = messageFragment;
    }

    @Override
    public void onClick(View v) {
        // The menu opens only while the empty view is not visible, so nothing opens while the
        // empty view is showing.
        if (fragment.emptyView.getVisibility() != View.VISIBLE) {
            fragment.showMoreMenu();
        }
    }
}
