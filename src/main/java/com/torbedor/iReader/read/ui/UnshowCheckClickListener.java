/*
 * Click listener that logs an "unshow" click whenever its checkbox is checked at click time; it
 * never changes the checkbox itself.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.CheckBox;

class UnshowCheckClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final CheckBox checkBox;

    UnshowCheckClickListener(BookBrowserFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        if (checkBox.isChecked()) {
            fragment.logDeleteDialogClick("unshow");
        }
    }
}
