/*
 * Click listener that toggles its checkbox and logs "unshow" only when the click turns it on,
 * because the state is read before setChecked flips it.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.CheckBox;

class UnshowToggleClickListener implements View.OnClickListener {
    final BookBrowserFragment fragment;
    final CheckBox checkBox;

    UnshowToggleClickListener(BookBrowserFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        if (!checkBox.isChecked()) {
            fragment.logDeleteDialogClick("unshow");
        }
        checkBox.setChecked(!checkBox.isChecked());
    }
}
