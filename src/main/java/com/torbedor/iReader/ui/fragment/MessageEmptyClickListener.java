package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Opens the more menu only while the empty view is not showing.
 */
class MessageEmptyClickListener implements View.OnClickListener {

    final MessageFragment fragment;

    MessageEmptyClickListener(MessageFragment messageFragment) {
        fragment = messageFragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        if (fragment.emptyView.getVisibility() != View.VISIBLE) {
            fragment.showMoreMenu();
        }
    }
}
