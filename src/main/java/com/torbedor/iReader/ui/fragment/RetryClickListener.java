/*
 * Retry handler for the plugin load screen that hides the error layout, shows the loading layout
 * and asks the presenter to reload the plugin from the stored URL.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final LoadPluginFragment fragment;
    final String url;

    RetryClickListener(LoadPluginFragment loadPluginFragment, String s) {
        fragment = loadPluginFragment;
        url = s;
    }

    @Override
    public void onClick(View v) {
        fragment.errorLayout.setVisibility(View.GONE);
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        fragment.mPresenter.reloadPlugin(url);
    }
}
