/*
 * Opens the payment screen once an order's fee info has been fetched; the progress dialog is
 * hidden on both success and failure.
 */
package download3;

import android.content.Intent;
import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.Util;

import task.DownloadResult;
import task.TaskCallback;

class ReadOrderFeeCallback implements TaskCallback {
	final DownloadOrderManager owner;
	final ReadOrder            order;

	ReadOrderFeeCallback(DownloadOrderManager owner, ReadOrder order) {
		this.owner = owner;
		this.order = order;
	}

	@Override public void onTaskFinished(DownloadResult result, boolean success, Object data) {
		if (success) {
			APP.hideProgressDialog();
			// 打开付费页
			if (APP.getCurrActivity() != null) {
				Bundle bundle = new Bundle();
				Intent intent;
				bundle.putString("feeKey",
						"-1");
				// The order's charging URL and the fetched data, cast to String, are passed to
				// ActivityFee with feeKey set to -1.
				bundle.putString("feeUrl", order.chargingInfo.orderUrl);
				bundle.putString("feeInfo", (String) data);
				intent = new Intent(APP.getCurrActivity(), ActivityFee.class);
				// start_from is 1 when starting from the TXT browser and 2 from anywhere else; the
				// result comes back under request code 4096.
				if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
					intent.putExtra("start_from", 1);
				} else {
					intent.putExtra("start_from", 2);
				}
				intent.putExtras(bundle);
				APP.getCurrActivity().startActivityForResult(intent, 4096);
				Util.overridePendingTransition(APP.getCurrActivity(),
						R.anim.slide_in_bottom_500,
						0);
			}
		} else {
			APP.hideProgressDialog();
		}
	}
}
