/*
 * Performs the same event-code translation as the HTTP adapter, but implements the EventListener
 * interface that SignedRequest uses. Codes 4, 7 and 11 have their payloads converted by the
 * NetBinder, and all events are forwarded to the IHttpListener.
 */
package com.torbedor.iReader.module.driver.net;

import com.torbedor.iReader.module.idriver.net.IHttpListener;
import com.torbedor.net.EventListener;

class ProgressCallbackAdapter implements EventListener {

    final NetBinder binder;
    final IHttpListener listener;

    ProgressCallbackAdapter(NetBinder binder, IHttpListener listener) {
        this.binder = binder;
        this.listener = listener;
    }

    @Override
    public void onEvent(int event, Object data) {
        // 将网络层的事件数据转换为模块对外的数据结构
        switch (event) {
            case 4:
                data = binder.toRecvData(data);
                break;
            case 7:
                data = binder.toFileData(data);
                break;
            case 11:
                data = binder.toErrStatus(data);
                break;
        }

        // Forwarding through onHttpEvent lets module callers receive events from both request
        // kinds through one callback.
        listener.onHttpEvent(event, data);
    }
}
