/*
 * Routes network events for a RegisterManager. A response event (5) is passed as a String to
 * parseRegisterResponse, and any event that arrives once a newer request has begun is dropped.
 */
package com.torbedor.iReader.account;

import com.torbedor.net.EventListener;

class AccountNetEventHandler implements EventListener {
    final RegisterManager registerManager;

    AccountNetEventHandler(RegisterManager rm) {
        registerManager = rm;
    }

    @Override
    public void onEvent(int what, Object obj) {
        switch (what) {
            case 0: // error
                if (!registerManager.isLatestRequest())
                    return;

                break;
            case 5: // response
                if (!registerManager.isLatestRequest())
                    return;

                String response = (String) obj;
                registerManager.parseRegisterResponse(response);
                break;
        }
    }
}
