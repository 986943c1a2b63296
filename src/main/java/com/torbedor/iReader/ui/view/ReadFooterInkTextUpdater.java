/*
 * Runnable that, unless built with skip true, applies a font family name to the ink layout with 0
 * and then shows the same name in its font style label.
 */
package com.torbedor.iReader.ui.view;

class ReadFooterInkTextUpdater implements Runnable {
    
    final ReadFooterSettingInkLayout layout;
    final boolean skip;
    final String text;
    
    ReadFooterInkTextUpdater(ReadFooterSettingInkLayout layout, boolean skip, String text) {
        this.layout = layout;
        this.skip = skip;
        this.text = text;
    }

    @Override
    public void run() {
        if (this.skip)
            return;
        this.layout.setFontFamily(this.text, 0);
        this.layout.fontStyleText.setText(this.text);
    }

}
