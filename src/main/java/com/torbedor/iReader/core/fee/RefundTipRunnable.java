/*
 * Acts on a refund decision. Action 1 confirms the refund at once. Any other action shows a
 * one-button tip dialog on the current ActivityBase. After the dialog, action 2 saves the asset
 * and posts message 920034 with its id, and action 6 refunds the asset.
 */
package com.torbedor.iReader.core.fee;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;

final class RefundTipRunnable implements Runnable {
	final int action;
	final int refundId;
	final int assetId;
	final String tip;

	RefundTipRunnable(int action, int refundId, int assetId, String tip) {
		this.action = action;
		this.refundId = refundId;
		this.assetId = assetId;
		this.tip = tip;
	}

	@Override
	public void run() {
		if (1 == action) {
			RefundManager.confirmRefund(refundId, assetId);
		} else {
			// With no current activity, or one that is not an ActivityBase, the dialog is skipped
			// but the action 2 or 6 follow-up still runs.
			if (APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
				AlertDialogController alertDialogController = ((ActivityBase)APP.getCurrActivity()).getAlertDialogController();
				String btnName = APP.getString(R.string.dialog_i_know);
				// A null or empty tip falls back to the default refund-disabled text.
				String viewTip = TextUtils.isEmpty(tip) ? APP.getString(R.string.refund_disable_tip) : tip;
				alertDialogController.showDialog(APP.getCurrActivity(), viewTip, "", "", btnName, true);
			}
			
			if (2 == action) {
				RefundManager.saveAsset(assetId);
				APP.sendMessage(920034, Integer.valueOf(assetId));
			} else if (6 == action) {
				RefundManager.refundAsset(assetId);
			}
		}
	}
}
