/*
 * Handles the server reply to a book download order. A failed request, or a reply whose code is
 * not 0, reports failure for the stored book id. A code 0 reply has its body marked for
 * bookshelf-only adding and is handed to WebActionHelper.webHandler.processDownloadOrder.
 */
package com.torbedor.iReader.plugin;

import app.recharge.BookDownloadHandler;
import app.recharge.WebActionHelper;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

final class DownloadOrderHttpListener implements HttpEventListener {
    final int bookId;

    DownloadOrderHttpListener(int bookId) {
        this.bookId = bookId;
    }

    @Override // com.torbedor.net.HttpEventListener
    public void onHttpEvent(HttpRequest msg, int event, Object msgType) {
        switch (event) {
            // Event 0 reports a failed download result for bookId straight away.
            case 0:
                BookDownloadHandler.sendDownloadResult(this.bookId, false);
                return;
            case 5:
                // A null payload on event 5 returns without reporting any result, and other event
                // codes are ignored.
                if (msgType != null) {
                    try {
                        JSONObject obj = new JSONObject((String) msgType);
                        if (obj.optInt("code", -1) == 0) {
                            JSONObject body = obj.optJSONObject("body");
                            body.put("jsonClientAddToBookshelfOnly", true);
                            WebActionHelper.webHandler.processDownloadOrder(body, false, true);
                            return;
                        }
                        BookDownloadHandler.sendDownloadResult(this.bookId, false);
                        return;
                    } catch (Exception e) {
                        BookDownloadHandler.sendDownloadResult(this.bookId, false);
                        return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }
}
