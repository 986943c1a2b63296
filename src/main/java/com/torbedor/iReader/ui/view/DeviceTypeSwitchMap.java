/*
 * Holds a table from DeviceType ordinal to a case number: PHONE maps to 1, PAD to 2, and any other
 * constant to 0.
 */
package com.torbedor.iReader.ui.view;

import com.torbedor.iReader.app.DeviceInfor;

class DeviceTypeSwitchMap {
    static final int[] $SwitchMap$com$torbedor$iReader$app$DeviceInfor$DeviceType;

    static {
        $SwitchMap$com$torbedor$iReader$app$DeviceInfor$DeviceType = new int[DeviceInfor
                .DeviceType.values().length];
        try {
            // Each entry is set in its own try, so a constant absent at run time leaves only its
            // slot at 0 instead of failing class setup.
            $SwitchMap$com$torbedor$iReader$app$DeviceInfor$DeviceType[DeviceInfor.DeviceType.PHONE.ordinal()]
                    = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$torbedor$iReader$app$DeviceInfor$DeviceType[DeviceInfor.DeviceType.PAD.ordinal()]
                    = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
