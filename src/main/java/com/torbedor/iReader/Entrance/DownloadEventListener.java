/*
 * Receives events from the HTTP request for a download command's URL. Event 5 with a body passes
 * the JSON text to startDownloadFromJson with its book fields under Data. Event 0 shows the
 * failure message.
 */
package com.torbedor.iReader.Entrance;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

final class DownloadEventListener implements HttpEventListener {

    @Override
    public void onHttpEvent(HttpRequest hr, int sequence, Object info) {
        switch (sequence) {
            case 5:
                if (info != null)
                    WeixinSchemeHandler.startDownloadFromJson((String) info, true);
                break;
            case 0:
                WeixinSchemeHandler.showDownloadFailed();
                break;
        }
    }

}
