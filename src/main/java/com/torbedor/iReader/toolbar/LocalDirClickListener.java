package com.torbedor.iReader.toolbar;

import android.view.View;

/**
 * Closes the popup and reports the local directory action.
 */
class LocalDirClickListener implements View.OnClickListener {
    final ToolBarPop pop;

    LocalDirClickListener(ToolBarPop pop) {
        this.pop = pop;
    }

    @Override
    public void onClick(View v) {
        pop.dismiss();
        if (pop.listener != null) {
            pop.listener.onLocalDirClick(v);
        }
    }
}
