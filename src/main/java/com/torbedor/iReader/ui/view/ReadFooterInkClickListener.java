/*
 * Sets the ink layout's font size from the Float tag of the view captured at construction, not of
 * the clicked view, so that tag must be a Float.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

class ReadFooterInkClickListener implements View.OnClickListener {
    
    final ReadFooterSettingInkLayout layout;
    final View view;
    
    ReadFooterInkClickListener(ReadFooterSettingInkLayout layout, View view) {
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        float tag = (Float) this.view.getTag();
        this.layout.setFontSize(tag);
    }
    
}
