/*
 * Handles taps in the reader footer menu: the settings tab swaps the progress layer for the
 * settings panel, and any other view is forwarded to windowMenu.onClickItem with a null first
 * argument.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

class FooterMenuClickListener implements View.OnClickListener {
    final ReadFooterMenuLayout layout;

    FooterMenuClickListener(ReadFooterMenuLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if (view == layout.settingTab) {
            layout.progressLayer.setVisibility(View.GONE);
            layout.settingLayout.setVisibility(View.VISIBLE);
            // Returning here keeps settings tab taps away from windowMenu.
            return;
        }

        if (layout.windowMenu != null) {
            layout.windowMenu.onClickItem(null, view);
        }
    }
}
