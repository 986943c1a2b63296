/*
 * Payment channel that copies fifteen fields of an order JSON into private fields;
 * showNotSupported does nothing.
 */
package com.torbedor.iReader.core.fee;

import org.json.JSONObject;

public class VacPayment extends FeePayment {	
	private String orderId;
	
	private String cpId;
	
	private String cpCode;
	
	private String appId;
	
	private String vacCode;
	
	private String customCode;
	
	private int money;
	
	private String callbackUrl;
	
	private String phone;
	
	private boolean vacPay;
	
	private String loginName;
	
	private String buyStr;
	
	private String game;
	
	private String company;
	
	private boolean otherPays;

	@Override
	public boolean parseOrder(JSONObject payJson) {
		// Every key is required. The first missing or mistyped key throws and parseOrder returns
		// false, while the fields read before it keep their new values, so a failed parse can
		// leave the object half filled.
		try {
			orderId = payJson.getString("orderId");
			cpId = payJson.getString("cpId");
			
			cpCode = payJson.getString("cpCode");
			
			appId = payJson.getString("appId");
			vacCode = payJson.getString("vacCode");
			customCode = payJson.getString("customCode");
			callbackUrl = payJson.getString("callbackUrl");
			company = payJson.getString("company");
			game = payJson.getString("game");
			phone = payJson.getString("phone");
			// getInt accepts a number or a numeric string and throws otherwise; getBoolean
			// likewise accepts true and false or their string forms.
			money = payJson.getInt("money");
			buyStr = payJson.getString("buyStr");
			vacPay = payJson.getBoolean("vacPay");
			otherPays = payJson.getBoolean("otherPays");
			loginName = payJson.getString("loginName");
		} catch (Exception e){
			return false;
		}
		
		return true;
	}
	
	@Override
	public void showNotSupported() {
		
	}
}
