/*
 * Adapts network-layer HTTP events for a module listener. For event codes 4, 7 and 11, the owning
 * NetBinder converts the payload into the module's bean types. Every event, converted or not, is
 * then forwarded with its code to the IHttpListener.
 */
package com.torbedor.iReader.module.driver.net;

import com.torbedor.iReader.module.idriver.net.IHttpListener;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class HttpEventAdapter implements HttpEventListener {

    final NetBinder binder;
    final IHttpListener listener;

    HttpEventAdapter(NetBinder binder, IHttpListener listener) {
        this.binder = binder;
        this.listener = listener;
    }

    @Override
    public void onHttpEvent(HttpRequest msg, int event, Object data) {
        // 将网络层的事件数据转换为模块对外的数据结构
        switch (event) {
            // Code 4 must carry a RecvProgress, code 7 a ProgressInfo and code 11 an ErrorStatus,
            // because the binder casts the payload to that type; any other payload fails with
            // ClassCastException.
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

        // Events with any other code reach the listener with their data unchanged.
        listener.onHttpEvent(event, data);
    }
}
