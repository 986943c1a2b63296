/*
 * UI-thread step after a successful redeem response: it clears requesting, stores the body, then
 * tries to show the dialog. If showing is refused, the body stays pending and isRedeemBusy stays
 * true.
 */
package com.torbedor.iReader.globalDialog;

import org.json.JSONObject;

final class RedeemInfoApplyTask implements Runnable {
    final JSONObject body;

    RedeemInfoApplyTask(JSONObject body) {
        this.body = body;
    }

    @Override
    public void run() {
        RedeemCodeMgr.requesting = false;
        RedeemCodeMgr.pendingBody = body;
        RedeemCodeMgr.showRedeemDialog();
    }
}
