/*
 * Builds signed request URLs for the message centre and sends them through PluginRely. Each
 * response comes back to a MessageHttpListener, which calls notifySuccess or notifyFailure here.
 * Those two methods either call the callback directly or post a SuccessCallbackTask or
 * FailureCallbackTask to a Handler on the main looper. Every public request passes true, so their
 * callbacks arrive on the main thread.
 */
package app.message;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.message.data.MessageResponse;
import com.torbedor.iReader.message.data.MessageTabsResponse;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.window.IRequestCallback;

/**
 * 消息和通知的数据请求
 */
public class MessageRequests {

    /**
     * Bound to the main looper at construction, so an instance built on any thread still posts its
     * callbacks to the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final String TYPE_UP = "up";

    /**
     * Only "usr" is named for signing, and the body is decoded into MessageTabsResponse.
     */
    public void requestIndex(IRequestCallback<MessageTabsResponse> callback) {
        requestJson(URL.appendURLParamWithSign(URL.URL_MSG_INDEX, "usr"), callback, MessageTabsResponse.class, true);
    }

    /**
     *  获取消息列表
     * @param typeUp  消息类型
     * @param action  动作
     * @param lastId 上一页末尾id，可为空
     * @param callback 回调
     */
    public void requestMsgList(String typeUp, String action, String lastId,
                               IRequestCallback<MessageResponse> callback) {
        StringBuffer urlSb = new StringBuffer();
        urlSb.append(URL.URL_MSG_MSG_LIST);
        urlSb.append("?type=" + typeUp);
        urlSb.append("&action=" + action);
        // When lastId is empty, such as for a first page, the parameter is omitted entirely; the
        // signing call below still lists "lastId".
        if (!TextUtils.isEmpty(lastId)) {
            urlSb.append("&lastId=" + lastId);
        }
        String url = URL.appendURLParamWithSign(urlSb.toString(), "type", "action", "lastId", "usr");
        LOG.D("msg2", "requestMsgList url: " + url);
        requestJson(url, callback, MessageResponse.class, true);
    }

    /**
     * 标记消息已读
     * @param type 消息类型
     * @param callback 回调
     * @param ids  消息id数组，支持批量
     */
    public void markBatchRead(String type, IRequestCallback callback, int... ids) {
        StringBuffer markReadSb = new StringBuffer().append(URL.URL_MSG_BATCH_READ).append("?type=" + type);

        StringBuffer idsSb = new StringBuffer();
        int length = ids.length;
        // Joins the ids with commas, e.g. (3, 7, 9) gives "ids=3,7,9". Calling with no ids sends
        // an empty "ids=" value.
        for (int i = 0; i < length; i++) {
            if (i != 0) {
                idsSb.append(",");
            }
            idsSb.append(ids[i]);
        }

        markReadSb.append("&ids=" + idsSb.toString());
        String markReadUrl = URL.appendURLParamWithSign(markReadSb.toString(), "type", "ids", "usr");

        // A null class means success reports only the outcome, with a null result instead of a
        // parsed body.
        requestJson(markReadUrl, callback, null, true);
    }

    public void markAllRead(String type, IRequestCallback callback) {
        StringBuffer allReadSb = new StringBuffer().append(URL.URL_MSG_ALL_READ).append("?type=" + type);
        String allReadUrl = URL.appendURLParamWithSign(allReadSb.toString(), "type", "usr");
        requestJson(allReadUrl, callback, null, true);
    }

    /**
     * Follows the same URL and signing pattern as markAllRead, but against the delete-all
     * endpoint.
     */
    public void deleteAllMsg(String type, IRequestCallback callback) {
        StringBuffer allReadSb = new StringBuffer().append(URL.URL_MSG_ALL_DELETE).append("?type=" + type);
        String allReadUrl = URL.appendURLParamWithSign(allReadSb.toString(), "type", "usr");
        requestJson(allReadUrl, callback, null, true);
    }


    /**
     * Every request goes through here; callbackNeedPost becomes the listener's async flag, which
     * comes back to notifySuccess and notifyFailure.
     */
    private <T> void requestJson(String url, final IRequestCallback<T> callback,
                                 final Class<T> clazz, boolean callbackNeedPost) {
        PluginRely.getUrlString(false, url, new MessageHttpListener(this, clazz, callback, callbackNeedPost), null);
    }


    <T> void notifySuccess(final IRequestCallback<T> callback, final T t, boolean callbackNeedPost) {
        // A null callback drops the result silently, so callers may fire a request without
        // listening for it.
        if (callback == null) {
            return;
        }
        // When posting, the callback runs later on the main thread; otherwise it runs on whatever
        // thread delivered the HTTP event.
        if (callbackNeedPost) {
            if (mainHandler != null)
                mainHandler.post(new SuccessCallbackTask(this, callback, t));
        } else {
            callback.onSuccess(t);
        }
    }

    <T> void notifyFailure(final IRequestCallback<T> callback, final int errCode,
                           final String errMsg, boolean callbackNeedPost) {
        if (callback == null) {
            return;
        }
        // Same rule as notifySuccess: posting defers onFailed to the main thread, and direct mode
        // calls it on the HTTP event thread.
        if (callbackNeedPost) {
            if (mainHandler != null)
                mainHandler.post(new FailureCallbackTask(this, callback, errCode, errMsg));
        } else {
            callback.onFailed(errCode, errMsg);
        }
    }

}
