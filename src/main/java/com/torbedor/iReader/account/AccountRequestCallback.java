/*
 * Routes network events for an AccountRequester back into it. Event 5 carries the response string,
 * which goes through handleLoginResult and then to the listener with the owner's errorCode and
 * errorMsg. Event 0 reports failure with code -1. Both paths drop the event if the owner has since
 * begun a newer request, and other event codes are ignored.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.EventListener;

/**
 * 响应接口
 */
class AccountRequestCallback implements EventListener {

    final AccountRequester owner;

    AccountRequestCallback(AccountRequester owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(int evt, Object object) {
        switch (evt) {
            case 5:
                if (!owner.isLatestRequest()) {
                    return;
                }
                String response = (String) object;
                boolean isSuccess = owner.handleLoginResult(response);
                if (owner.listener != null) {
                    owner.listener.onResult(isSuccess, response, owner.errorCode, owner.errorMsg);
                }
                break;

            case 0:
                if (!owner.isLatestRequest()) {
                    return;
                }
                if (owner.listener != null) {
                    owner.listener.onResult(false, null, -1, owner.errorMsg);
                }
                break;
        }
    }
}
