/*
 * When it receives the push-remove broadcast action, clears the stored removal value and resets
 * the stored count to 0 in SPHelperTemp; a null intent returns at once and other actions are only
 * logged.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.LOG;

public class PushRemoveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        LOG.E("alexTest", "PushRemoveReceiver:" + intent.getAction());
        if (PushUtils.ACTION_PUSH_REMOVE.equals(intent.getAction())) {
            SPHelperTemp.getInstance().setString(PushUtils.KEY_BU_REMOVE, "");
            SPHelperTemp.getInstance().setInt(PushUtils.KEY_BU_NUM, 0);
        }
    }
}
