/*
 * Relays the cancel, success and failure results of a club fee download request to every callback
 * in PluginRely.clubFeeCallbacks. Each request is converted to a Bundle through
 * DownloadRequest.toBundle before it is handed on.
 */
package com.torbedor.iReader.plugin;

import app.club.callback.ActionCallback;
import com.torbedor.iReader.plugin.PluginRely.ProxyVoiceActionCallback;
import app.club.fee.DownloadRequest;

final class ClubFeeCallbackRelay implements ActionCallback<DownloadRequest> {
    ClubFeeCallbackRelay() {
    }

    @Override // app.club.callback.ActionCallback
    public void onActionCancel(DownloadRequest bean) {
        for (ProxyVoiceActionCallback callback : PluginRely.clubFeeCallbacks) {
            // toBundle is called inside the loop, once per registered callback; with an empty list
            // no conversion happens at all.
            callback.onActionCancel(DownloadRequest.toBundle(bean));
        }
    }

    @Override // app.club.callback.ActionCallback
    public void onActionSuccess(DownloadRequest bean) {
        for (ProxyVoiceActionCallback callback : PluginRely.clubFeeCallbacks) {
            callback.onActionSuccess(DownloadRequest.toBundle(bean));
        }
    }

    @Override // app.club.callback.ActionCallback
    public void onActionFailed(DownloadRequest bean) {
        for (ProxyVoiceActionCallback callback : PluginRely.clubFeeCallbacks) {
            callback.onActionFailed(DownloadRequest.toBundle(bean));
        }
    }
}
