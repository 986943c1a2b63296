/*
 * Turns an HTTP result into a success or failure toast for a feedback request.
 */
package com.torbedor.iReader.app;

import com.vellelor.iReaderFree.R;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

final class BackClickListener implements HttpEventListener {
    public void onHttpEvent(HttpRequest httpRequest, int rspID, Object obj) {
        switch (rspID) {
            case 0:
                APP.showToast(R.string.feedback_false);
                return;
            // Event 5 carries the response body as a String, and success needs "ok" anywhere in
            // it, ignoring case. So "OK" shows feedback_ok, while "error" or null shows
            // feedback_false.
            case 5:
                if (obj == null) {
                    APP.showToast(R.string.feedback_false);
                    return;
                }
                String strResult = (String) obj;
                if (strResult == null || strResult.toLowerCase().indexOf("ok") < 0) {
                    APP.showToast(R.string.feedback_false);
                    return;
                } else {
                    APP.showToast(R.string.feedback_ok);
                    return;
                }
            // Other event codes show no toast.
            default:
                return;
        }
    }
}
