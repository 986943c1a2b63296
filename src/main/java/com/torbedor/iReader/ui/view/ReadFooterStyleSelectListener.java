/*
 * Selects the ReadConfigItem stored as the clicked view's tag in the style layout, then reports it
 * with 2 to the style listener if present, so the selection is applied before the listener is
 * told.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

import com.torbedor.iReader.read.Config.ReadConfigItem;

class ReadFooterStyleSelectListener implements View.OnClickListener {
    
    final ReadFooterSettingStyleLayout layout;
    
    ReadFooterStyleSelectListener(ReadFooterSettingStyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        ReadConfigItem tag = (ReadConfigItem) view.getTag();
        this.layout.selectStyle(tag);
        
        if (this.layout.styleListener != null) {
            this.layout.styleListener.onOptionSelected(tag, 2);
        }
    }
    
}
