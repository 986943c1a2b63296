/*
 * Toggles the eye-protection checkbox, applies its new state through
 * Util.changeProtectEyesMIUILocal, and logs the outcome as an event.
 */
package com.torbedor.iReader.ui.view;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

class EyeProtectClickListener implements View.OnClickListener {
    final ReadFooterSettingBrightLayout layout;

    EyeProtectClickListener(ReadFooterSettingBrightLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        layout.eyeProtectBox.toggle();
        boolean hasProtected = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        Util.changeProtectEyesMIUILocal(layout.eyeProtectBox.isChecked());
        boolean hasProtected2 = ConfigMgr.getInstance().getReadConfig().mProtectEyes;
        // If the setting was off before and is still off after the call, the box is unchecked
        // again so it matches the config.
        if (!hasProtected && !hasProtected2) {
            layout.eyeProtectBox.setChecked(hasProtected);
        }

        ArrayMap<String, String> argv = new ArrayMap<String, String>();
        // tg is "1" when protection ends up off and "0" when it ends up on.
        argv.put("tg", !hasProtected2 ? "1" : "0");
        BEvent.event("ep_cartoon", argv);
    }
}
