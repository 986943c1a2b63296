/*
 * Closes the plugin activity when the attached view is clicked.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.view.View;

class PluginCloseListener implements View.OnClickListener {
    final ActivityPluginBase activity;

    PluginCloseListener(ActivityPluginBase pluginBase) {
        this.activity = pluginBase;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
