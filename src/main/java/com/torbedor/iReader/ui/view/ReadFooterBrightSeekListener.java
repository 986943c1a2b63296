/*
 * Forwards seek-bar moves to the brightness layout's setting listener. adjust stores the value in
 * the layout's shared currentValue and calls onSizeChanged only when it differs, so repeated
 * reports of the same value fire once; onSeek ignores events.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

import com.torbedor.iReader.View.box.listener.ListenerSeek;

class ReadFooterBrightSeekListener implements ListenerSeek {
    
    final ReadFooterSettingBrightLayout layout;
    
    ReadFooterBrightSeekListener(ReadFooterSettingBrightLayout layout) {
        this.layout = layout;
    }

    @Override
    public void adjust(View view, int value, int max, boolean touch) {
        if (this.layout.currentValue != value) {
            this.layout.currentValue = value;
            if (this.layout.settingListener != null) {
               this.layout.settingListener.onSizeChanged(this.layout.currentValue);
            }
       }
    }

    @Override
    public void onSeek(View view, int value, int max,
            boolean touch) {
        
    }
    
}
