/*
 * Stores a received non-empty OAID in DeviceInfor and in preferences under KEY_OAID. An empty
 * value is ignored, and the previous one is kept.
 */
package com.torbedor.iReader.app;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;

final class OaidCallbackImpl implements OaidIdentifierListener.OaidCallback {
    @Override
    public void onOaidReceived(@NonNull String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            DeviceInfor.oaid = oaid;
            SPHelperTemp.getInstance().setString("KEY_OAID", oaid);
        }
    }
}
