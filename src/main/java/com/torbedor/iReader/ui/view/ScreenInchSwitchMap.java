/*
 * Maps DeviceInfor.ScreenInch ordinals to small case numbers for switches: TEN gives 1, SEVEN
 * gives 2, and any other constant stays 0. Each entry is guarded on its own, so a missing constant
 * leaves only that entry unset.
 */
package com.torbedor.iReader.ui.view;

import com.torbedor.iReader.app.DeviceInfor;

class ScreenInchSwitchMap {
    static final int[] $SwitchMap$com$torbedor$iReader$app$DeviceInfor$ScreenInch = new int[DeviceInfor.ScreenInch.values().length];

    static {
        try {
            $SwitchMap$com$torbedor$iReader$app$DeviceInfor$ScreenInch[DeviceInfor.ScreenInch.TEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$torbedor$iReader$app$DeviceInfor$ScreenInch[DeviceInfor.ScreenInch.SEVEN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
