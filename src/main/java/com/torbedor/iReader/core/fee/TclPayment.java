/*
 * Payment channel chosen by a channel name. For the one name it tests case-insensitively,
 * parseOrder succeeds only when the order has a non-empty "Tn", and showNotSupported passes that
 * value to launchPay with mode "00". For any other name, every non-null order is accepted and
 * showNotSupported does nothing.
 */
package com.torbedor.iReader.core.fee;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

public class TclPayment extends FeePayment {
	private String channel;
	private JSONObject payJson;
	
	public TclPayment(String channel){
		this.channel = channel;
	}
	
	@Override
	public boolean parseOrder(JSONObject payJson) {
		this.payJson = payJson;
		if (this.payJson == null) return false;
		
		// channel must be non-null here because equalsIgnoreCase is called on it.
		if (channel.equalsIgnoreCase("TCL"))
			return !TextUtils.isEmpty(this.payJson.optString("Tn", ""));
		else
			return true;
	}

	@Override
	public void showNotSupported() {
		if (channel.equalsIgnoreCase("TCL")){
			String tn = payJson.optString("Tn", "");
			launchPay("00", tn, null);
		}
	}
	
	private void launchPay(final String mode, final String tn, final String extra){
		if (APP.getCurrActivity() == null)
			return;
		
		Bundle bundle = new Bundle();
		bundle.putInt("reqOriginalId", 2);
		bundle.putString("ex_mode", mode);
		bundle.putString("tn", tn);
		bundle.putString("extra", extra);
	}
}
