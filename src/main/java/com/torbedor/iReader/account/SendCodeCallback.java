/*
 * Forwards an SMS code request's result from HttpTask to the SmsCodeSender listener, adding the
 * sendType it was built with. On completion it first runs owner.parseResponse, which fills code,
 * msg, remains and pCode on the sender, and then reports those fields; an error reports -1 with
 * whatever the sender held.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.EventListener;

class SendCodeCallback implements EventListener {

    final SmsCodeSender owner;
    final int sendType;

    SendCodeCallback(SmsCodeSender owner, int sendType) {
        this.owner = owner;
        this.sendType = sendType;
    }

    @Override
    public void onEvent(int what, Object obj) {
        switch (what) {
            // 请求出错
            case 0:
                if (owner.listener != null) {
                    owner.listener.onResult(false,
                            -1,
                            owner.msg,
                            sendType,
                            owner.interval, owner.pCode);
                }
                break;
            // 请求完成
            case 5:
                boolean success = owner.parseResponse((String) obj);
                if (owner.listener != null) {
                    owner.listener.onResult(success, owner.code, owner.msg, sendType,
                            owner.remains, owner.pCode);
                }
                break;
        }

    }
}
