package com.torbedor.iReader.core.fee;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Phone-bill payment ("sms5"). The phone-bill payment service is outside this app and is not
 * part of it: the order is read, then the user is told the channel is not supported, so the
 * charge stays unpaid.
 */
public class HuaFuBaoFee extends FeePayment implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Pay purpose of the order, as set in payStatus by the charge handler. */
	public int purpose;
	private int price;
	private int priceLimit;

	@Override
	public boolean parseOrder(JSONObject payJson) {
		if (payJson == null) return false;
		price = payJson.optInt("price", 0);
		priceLimit = payJson.optInt("priceLimit", 0);
		return true;
	}

	/**
	 * No limit (0) is never exceeded.
	 */
	public boolean isOverPriceLimit() {
		return priceLimit > 0 && price > priceLimit;
	}

	public void clear() {
		purpose = 0;
		price = 0;
		priceLimit = 0;
	}

	@Override
	public void showNotSupported() {
		purpose = payStatus;
		APP.hideProgressDialog();
		APP.showToast(R.string.not_support_pay);
	}
}
