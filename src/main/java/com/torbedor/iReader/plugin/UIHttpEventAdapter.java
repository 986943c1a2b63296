/*
 * Maps a UI HTTP result onto an IHttpEvent. A Strings content type passes msgType to
 * onHttpEventSuccess, and any other type calls onHttpEventError with code 0 and message "error",
 * discarding the tag and result.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.search.IHttpEvent;

final class UIHttpEventAdapter implements uihttp.UIHttpEventListener {
    final IHttpEvent event;

    UIHttpEventAdapter(IHttpEvent event) {
        this.event = event;
    }

    @Override // uihttp.UIHttpEventListener
    public void onUIHttpEvent(String instance, String tag, uihttp.ContentType type, Object msgType, uihttp.UIHttpEventListener.Result msg) {
        if (type == uihttp.ContentType.Strings) {
            this.event.onHttpEventSuccess(msgType);
        } else {
            this.event.onHttpEventError(0, "error");
        }
    }
}
