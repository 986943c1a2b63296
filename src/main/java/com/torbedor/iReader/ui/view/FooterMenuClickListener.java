package com.torbedor.iReader.ui.view;

import android.view.View;

import com.android.internal.util.Predicate;

class FooterMenuClickListener implements View.OnClickListener {
    final ReadFooterMenuLayout layout;

    FooterMenuClickListener(ReadFooterMenuLayout layout) {
        this.layout = layout;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View view) {
        // The setting tab is handled here and never reaches windowMenu.
        if (view == layout.settingTab) {
            layout.progressLayer.setVisibility(View.GONE);
            layout.settingLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (layout.windowMenu != null) {
            layout.windowMenu.onClickItem(null, view);
        }
    }
}
