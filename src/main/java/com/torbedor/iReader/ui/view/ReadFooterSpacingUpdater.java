/*
 * Runnable that applies a chosen line spacing to the ink layout: it stores the spacing name,
 * writes a fixed label prefix plus that name into the spacing text, then passes the config item
 * and 2 to the option listener, if set.
 */
package com.torbedor.iReader.ui.view;

import com.torbedor.iReader.read.Config.ReadConfigItem;

class ReadFooterSpacingUpdater implements Runnable {
    
    final ReadFooterSettingInkLayout layout;
    final String spacing;
    final ReadConfigItem config;
    
    ReadFooterSpacingUpdater(ReadFooterSettingInkLayout layout, String spacing, ReadConfigItem config) {
        this.layout = layout;
        this.spacing = spacing;
        this.config = config;
    }

    @Override
    public void run() {
        this.layout.lineSpaceName = this.spacing;
        String text = "\u884c\u95f4\u8ddd: " + this.spacing;
        this.layout.lineSpaceText.setText(text);
        if (this.layout.listener != null) {
            this.layout.listener.onOptionSelected(this.config, 2);
        }
    }

}
