/*
 * Handles a click on a theme option in the brightness layout: the clicked view's tag must be a
 * ReadConfigItem, the layout selects it, and the layout's setting listener, if set, then gets
 * onConfigChanged with that item and 1.
 */
package com.torbedor.iReader.ui.view;

import android.view.View;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.ReadConfigItem;

class ReadFooterBrightClickListener implements View.OnClickListener {
    
    final ReadFooterSettingBrightLayout layout;
    
    ReadFooterBrightClickListener(ReadFooterSettingBrightLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        ReadConfigItem tag = (ReadConfigItem) v.getTag();
        this.layout.selectTheme(tag);
        boolean mEnableAutoBrightness = ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness;
        if (this.layout.settingListener != null) {
           this.layout.settingListener.onConfigChanged(tag, 1);
        }
    }
}
