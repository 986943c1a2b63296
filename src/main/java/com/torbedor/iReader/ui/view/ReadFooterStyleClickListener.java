/*
 * On click, asks the style layout's listener through onViewLongClick whether to act, and marks the
 * view as the selected effect only when it returns true; with no listener, nothing happens.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

class ReadFooterStyleClickListener implements View.OnClickListener {
    
    final ReadFooterSettingStyleLayout layout;
    
    ReadFooterStyleClickListener(ReadFooterSettingStyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (this.layout.styleListener != null) {
            if (this.layout.styleListener.onViewLongClick(v)) {
                this.layout.selectEffectView(v);
            }
        }
    }
    
}
