package com.torbedor.iReader.core.fee;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

/**
 * Hands the order page (event 5) or the failure (event 0) back to its session.
 */
final class FeePageListener implements HttpEventListener {
    final FeeOrderHandler handler;

    FeePageListener(FeeOrderHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int event, Object data) {
        switch (event) {
            case 0:
                handler.onPayFailed();
                break;
            case 5:
                handler.onPayPage((String) data);
                break;
        }
    }
}
