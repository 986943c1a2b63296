/*
 * Reload button handler that stops any load in progress on the activity's web view before it
 * reloads the current page.
 */
package com.torbedor.iReader.online.ui;

import android.view.View;

class BaseReloadClickListener implements View.OnClickListener
{
    final ActivityOnlineBase activity;

    BaseReloadClickListener(ActivityOnlineBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.webView.stopLoading();
        activity.webView.reload();
    }
}
