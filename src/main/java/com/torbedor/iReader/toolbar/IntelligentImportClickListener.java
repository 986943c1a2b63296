package com.torbedor.iReader.toolbar;

import android.view.View;

/**
 * Closes the popup and reports the intelligent import action.
 */
class IntelligentImportClickListener implements View.OnClickListener {
    final ToolBarPop pop;

    IntelligentImportClickListener(ToolBarPop pop) {
        this.pop = pop;
    }

    @Override
    public void onClick(View v) {
        pop.dismiss();
        if (pop.listener != null) {
            pop.listener.onIntelligentImportClick(v);
        }
    }
}
