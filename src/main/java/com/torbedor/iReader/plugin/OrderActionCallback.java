/*
 * Turns a fee download result into calls on a plugin order listener, tagging each call with the
 * stored order id. Cancel and failure both arrive as onFail, and success arrives as onSuccess. A
 * batch listener receives the request as a Bundle; any other listener receives just the chapter
 * id.
 */
package com.torbedor.iReader.plugin;

import app.club.callback.ActionCallback;
import com.torbedor.iReader.plugin.PluginRely.OnBatchOrderListener;
import com.torbedor.iReader.plugin.PluginRely.OnOrderListener;
import app.club.fee.DownloadRequest;

final class OrderActionCallback implements ActionCallback<DownloadRequest> {
    final OnOrderListener listener;
    final int orderId;

    OrderActionCallback(OnOrderListener listener, int orderId) {
        this.listener = listener;
        this.orderId = orderId;
    }

    @Override // app.club.callback.ActionCallback
    public void onActionCancel(DownloadRequest bean) {
        // The batch test comes first in each method, so a batch listener never gets the chapter-id
        // form; a null listener gets no call.
        if (this.listener instanceof OnBatchOrderListener) {
            ((OnBatchOrderListener) this.listener).onFail(this.orderId, DownloadRequest.toBundle(bean));
        } else if (this.listener instanceof OnOrderListener) {
            ((OnOrderListener) this.listener).onFail(this.orderId, bean.getChapterId());
        }
    }

    @Override // app.club.callback.ActionCallback
    public void onActionSuccess(DownloadRequest bean) {
        if (this.listener instanceof OnBatchOrderListener) {
            ((OnBatchOrderListener) this.listener).onSuccess(this.orderId, DownloadRequest.toBundle(bean));
        } else if (this.listener instanceof OnOrderListener) {
            ((OnOrderListener) this.listener).onSuccess(this.orderId, bean.getChapterId());
        }
    }

    @Override // app.club.callback.ActionCallback
    public void onActionFailed(DownloadRequest bean) {
        // Only a non-null bean with a non-null error is inspected. A null message is treated as
        // empty so contains cannot fail, and a message mentioning the network shows a connection
        // toast.
        if (!(bean == null || bean.error == null)) {
            String msg = bean.error.getLocalizedMessage();
            if (msg == null) {
                msg = "";
            }
            if (msg.contains("网络")) {
                PluginRely.showToast("请检查网络连接是否正常");
            }
        }
        // With a null bean, a non-batch listener still gets onFail, with chapter id -1.
        if (this.listener instanceof OnBatchOrderListener) {
            ((OnBatchOrderListener) this.listener).onFail(this.orderId, DownloadRequest.toBundle(bean));
        } else if (this.listener instanceof OnOrderListener) {
            ((OnOrderListener) this.listener).onFail(this.orderId, bean == null ? -1 : bean.getChapterId());
        }
    }
}
