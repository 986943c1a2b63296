/*
 * Turns plugin HTTP events for a MessageRequests call into success or failure notifications on the
 * owner, passing the async flag through so the owner decides whether to post to the main thread. A
 * transport failure reports code -3. A response is parsed as an ApiResponse and, when it reports
 * success, its object body is decoded into clazz; when clazz is null, success is reported with a
 * null result.
 */
package app.message;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.window.IRequestCallback;

import lannoria.ApiResponse;

class MessageHttpListener implements PluginRely.IPluginHttpListener {
    final MessageRequests owner;
    final Class clazz;
    final IRequestCallback callback;
    final boolean async;

    MessageHttpListener(MessageRequests owner, Class clazz, IRequestCallback callback, boolean async) {
        this.owner = owner;
        this.clazz = clazz;
        this.callback = callback;
        this.async = async;
    }

    @Override
    public <T> void onHttpEvent(int msgType, Object object, Object... objects) {
        switch (msgType) {
            // 请求失败
            case 0:
                owner.notifyFailure(callback, -3, null, async);
                break;
            // 请求成功
            case 5:
                String body = String.valueOf(object);
                ApiResponse apiResponse = null;
                try {
                    apiResponse = ApiResponse.parseObjectBody(body);
                    if (apiResponse.isSuccess()) {
                        if (clazz == null) {
                            owner.notifySuccess(callback, null, async);
                        } else {
                            owner.notifySuccess(callback, JSON.parseObject(apiResponse.objectBody.toString(), clazz), async);
                        }
                        // This break skips the shared failure path below.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when parsing throws or the response is not a success. The code is -1 if
                // no ApiResponse was built, otherwise the server's code, e.g. 2 is reported as 2.
                // A decoding error in the body after the ApiResponse was built reports that
                // response's own code.
                int code = apiResponse == null ? -1 : apiResponse.code;
                owner.notifyFailure(callback, code, null, async);
                break;
        }

    }
}
