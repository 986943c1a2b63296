package com.torbedor.iReader.app;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.DB.SPHelperTemp;

final class OaidCallbackImpl implements OaidIdentifierListener.OaidCallback {
    OaidCallbackImpl() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onOaidReceived(@NonNull String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            // An empty OAID is dropped, so an earlier value in memory and in preferences survives.
            DeviceInfor.oaid = oaid;
            SPHelperTemp.getInstance().setString("KEY_OAID", oaid);
        }
    }
}
