package com.torbedor.iReader.core.fee;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;

/**
 * One fee-order session: it fetches the order page for a key (the download task's path for type
 * 1), keeps the page, and asks for the fee screen (message 600, with the key as "feeKey") once the
 * page has arrived. The session's type, url and title can be updated while it runs.
 */
public class FeeOrderHandler {
    private String payUrl;
    private String payResult;
    private String orderId;
    private int payType;
    private String extraInfo;
    private int sessionType;
    private String sessionKey;
    private String channelInfo;
    private boolean processing;
    private HttpChannel request;

    /**
     * Any request still in flight for this session is cancelled before the new one starts.
     */
    public void startPay(String url, String key, int type) {
        cancelPay();
        payUrl = url;
        orderId = key;
        payType = type;
        payResult = null;
        processing = true;
        request = new HttpChannel();
        request.setListener(new FeePageListener(this));
        request.get(url);
    }

    final void onPayPage(String page) {
        if (!processing) return;
        payResult = page;
        Message msg = Message.obtain();
        msg.what = 600;
        Bundle bundle = new Bundle();
        bundle.putString("feeKey", orderId);
        msg.setData(bundle);
        APP.sendMessage(msg);
    }

    /**
     * A failed page load ends the session; a current session is cancelled with its download.
     */
    final void onPayFailed() {
        if (!processing) return;
        processing = false;
        APP.hideProgressDialog();
        APP.sendMessage(602, payType, 0);
        if (orderId != null && orderId.equals(AutoOrderManager.getInstance().getCurrentKey()))
            AutoOrderManager.getInstance().cancelCurrent();
    }

    public void setSession(int type, String url, String title) {
        sessionType = type;
        sessionKey = url;
        channelInfo = title;
    }

    public void cancelPay() {
        processing = false;
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    /**
     * A finished type 1 session is a paid download that may now start; the reader picks it up
     * from FeeResultManager.
     */
    public void finishPay() {
        processing = false;
        request = null;
        FeeResultManager.getInstance().setResult(orderId, extraInfo, payType == 1);
    }

    public void reset() {
        payUrl = null;
        payResult = null;
        extraInfo = null;
        sessionType = 0;
        sessionKey = null;
        channelInfo = null;
    }

    public boolean isProcessing() {
        return processing;
    }

    public int getPayType() {
        return payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getChannelInfo() {
        return channelInfo;
    }
}
