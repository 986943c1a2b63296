/*
 * Closes the rest reminder screen; if the no-remind box is checked, it first sets the rest-mind
 * time to 0 through ConfigChanger.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.read.Config.ConfigChanger;

class RestMinderClickListener implements View.OnClickListener {
    final Activity_RestMinder activity;

    RestMinderClickListener(Activity_RestMinder activity_RestMinder) {
        this.activity = activity_RestMinder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (this.activity.mNoRemindCheckBox.isChecked()) {
            new ConfigChanger().restMindTimeTo(0);
        }
        this.activity.finish();
    }
}
