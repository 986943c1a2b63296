/*
 * Gives the app one shared helper for HTTP GET and POST requests that handles URL decoration,
 * signing, result parsing and an optional progress dialog. A GET goes through attachGetCommonInfo
 * to build its query string, while a POST gets the plugin info on its URL and sends its params as
 * a form body. Both go to PluginRely with a network listener and a cache listener, and both lead
 * to processResult. processResult parses the reply with NetData and reports through onSuccess or
 * onFailed on the main thread. The dialog flags are shared across requests, and each request takes
 * a copy of mShowDialog when it starts.
 */
package com.torbedor.net.netHelper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求统一辅助类
 */
@VersionCode(11200)
public final class NetHelper {
    /**
     * Cached version code, 0 until getVersionCode first succeeds; shared by all instances because
     * it is static.
     */
    private static int mVersionCode;

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread whatever
     * thread parsed the result.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by setShowDialog and copied by each request when it starts; cleared again when that
     * request's dialog is hidden or cancelled, or when no container is returned, so it stays set
     * until then.
     */
    volatile boolean mShowDialog = false;
    private String mDialogText = "";
    /**
     * Guards against stacking a second progress dialog while one request's dialog is still open.
     */
    volatile boolean mIsDialogShowing = false;

    private NetHelper() {
    }

    /**
     * Holder idiom: the instance is created on first call, and the JVM's class initialization
     * makes that creation happen once.
     */
    public static NetHelper getInstance() {
        return SingletonHolder.mInstance;
    }

    /**
     * 设置显示正在连接dialog
     *
     * @param showDialog true 显示， false 不显示(默认不显示)
     * @param text       提示文本(为空时使用"处理中...")
     */
    public void setShowDialog(boolean showDialog, String text) {
        this.mShowDialog = showDialog;
        // For example, setShowDialog(true, null) or setShowDialog(true, "") shows "处理中...".
        this.mDialogText = TextUtils.isEmpty(text) ? "处理中..." : text;
    }

    public <T> PluginRely.HttpChannelContainer get(String url, IRequestCallback<T> callback) {
        // GET defaults to reading the cache first and then the network.
        return get(url, callback, NetProxy.CacheMode.CACHE_THEN_NET);
    }

    public <T> PluginRely.HttpChannelContainer get(String url, IRequestCallback<T> callback, NetProxy.CacheMode cacheMode) {
        return get(url, callback, cacheMode, "");
    }

    /**
     * get请求，使用url原本参数
     *
     * @param callback   请求回调
     * @param addSignKey 需要签名的key
     * @return 数据请求结果
     */
    @Deprecated
    public <T> PluginRely.HttpChannelContainer get(String url, IRequestCallback<T> callback, String... addSignKey) {
        return get(url, callback, NetProxy.CacheMode.CACHE_THEN_NET, addSignKey);
    }

    /**
     * get请求，使用url原本参数
     *
     * @param callback   请求回调
     * @param cacheMode  缓存类型
     * @param addSignKey 需要签名的key
     * @return 数据请求结果
     */
    @Deprecated
    public <T> PluginRely.HttpChannelContainer get(String url, IRequestCallback<T> callback, NetProxy.CacheMode cacheMode, String... addSignKey) {
        // Only the listed keys whose values already sit in the URL's query are collected, and
        // "usr" is filled from the current user; these become the params that go on to be signed.
        return get(url, callback, convertArray2Map(url, addSignKey), cacheMode);
    }

    public <T> PluginRely.HttpChannelContainer get(String url, IRequestCallback<T> callback, Map<String, String> params) {
        return get(url, callback, params, NetProxy.CacheMode.CACHE_THEN_NET);
    }

    /**
     * get请求
     *
     * @param callback  请求回调
     * @param url       请求地址
     * @param params    请求参数
     * @param cacheMode 缓存配置
     * @return 数据请求结果
     */
    public <T> PluginRely.HttpChannelContainer get(String url, IRequestCallback<T> callback, Map<String, String> params, NetProxy.CacheMode cacheMode) {
        // The target type is read from the callback class's generic interface; a null class makes
        // processResult hand over the raw response string.
        Class<T> reqClazz = callback != null ? getSuperClassGenericType(callback.getClass()) : null;
        return execGet(url, callback, reqClazz, cacheMode, params);
    }

    @Nullable
    public <T> PluginRely.HttpChannelContainer post(String url, Map<String, String> params, IRequestCallback<T> callback) {
        // POST defaults to network only; any other mode turns on PluginRely's cache flag in
        // execPost.
        return post(url, params, callback, NetProxy.CacheMode.NET_ONLY);
    }

    /**
     * post请求
     *
     * @param callback  请求回调，自动进行泛型推算
     * @param params    请求的参数
     * @param url       请求地址
     * @param cacheMode 缓存类型
     * @return 数据请求结果
     */
    @Nullable
    public <T> PluginRely.HttpChannelContainer post(String url, Map<String, String> params, IRequestCallback<T> callback, NetProxy.CacheMode cacheMode) {
        Class<T> reqClazz = callback != null ? getSuperClassGenericType(callback.getClass()) : null;
        return execPost(url, params, callback, reqClazz, cacheMode);
    }

    private <T> PluginRely.HttpChannelContainer execGet(final String path, final IRequestCallback<T> callback,
                                                        final Class clazz, NetProxy.CacheMode cacheMode,
                                                        Map<String, String> params) {
        // Copied now so that this request's dialog hide/show uses the flag as it was at send time,
        // even if another request changes the shared field.
        final boolean showDialog = this.mShowDialog;

        // 拼接请求参数
        String url = attachGetCommonInfo(path, params);

        // 执行网路请求
        PluginRely.HttpChannelContainer container = PluginRely.getUrlString(cacheMode.getRequstType(), url, new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int reqId, Object transfer, Object... args) {
                // Event 5 leads to result parsing; event 0 is reported as failure code -3 with no
                // message; other events are ignored.
                switch (reqId) {
                    case 5:
                        hideDialogIfNeeded(showDialog);
                        processResult(transfer, clazz, callback, false);
                        break;
                    case 0:
                        hideDialogIfNeeded(showDialog);
                        onFailed(callback, -3, null, false);
                        break;
                }
            }
        }, new PluginRely.IPluginHttpCacheListener() {
            @Override
            public boolean isCacheAvailable(String cacheJson, Object... args) {
                // The returned boolean tells PluginRely whether the cached JSON was accepted,
                // which is true only when its code checks out.
                return processResult(cacheJson, clazz, callback, true);
            }
        });
        // Done after the container exists so the dialog's cancel handler can cancel this exact
        // request.
        showDialogIfNeeded(showDialog, container);
        return container;
    }

    @Nullable
    private <T> PluginRely.HttpChannelContainer execPost(String path, Map<String, String> params, final IRequestCallback<T> callback,
                                                         final Class clazz, NetProxy.CacheMode cacheMode) {
        final boolean showDialog = this.mShowDialog;
        // When offline, a toast is shown and null is returned without calling the callback.
        if (PluginRely.isNetInvalid()) { // 网络不可用
            APP.showToast(R.string.network_general_error);
            hideDialogIfNeeded(showDialog);
            return null;
        }

        try {
            // 追加插件版本的基础信息
            String url = appendPluginInfo(path);

            boolean cache = cacheMode != NetProxy.CacheMode.NET_ONLY;
            final PluginRely.HttpChannelContainer container = PluginRely.postUrlString(cache, url, new PluginRely.IPluginHttpListener() {
                @Override
                public void onHttpEvent(int reqId, Object transfer, Object... args) {
                    switch (reqId) {
                        case 5:
                            hideDialogIfNeeded(showDialog);
                            processResult(transfer, clazz, callback, false);
                            break;
                        case 0:
                            hideDialogIfNeeded(showDialog);
                            onFailed(callback, -3, null, false);
                            break;
                    }
                }
            }, new PluginRely.IPluginHttpCacheListener() {
                @Override
                public boolean isCacheAvailable(String cacheJson, Object... args) {
                    return processResult(cacheJson, clazz, callback, true);
                }
            }, getStringFromMap(params));

            showDialogIfNeeded(showDialog, container);
            return container;
        } catch (UnsupportedEncodingException e) {
            // An encoding failure also returns null with no callback invoked and no dialog shown.
            e.printStackTrace();
        }
        return null;
    }

    // 隐藏请求dialog
    final void hideDialogIfNeeded(final boolean showDialog) {
        // Hides only if this request copied showDialog as true; hiding is posted to the main
        // thread and resets both shared flags.
        if (showDialog) {
            Util.postMainThread(new Runnable() {
                @Override
                public void run() {
                    mShowDialog = false;
                    mIsDialogShowing = false;
                    PluginRely.hideProgressDialog();
                }
            });
        }
    }

    // 显示为请求dialog
    private void showDialogIfNeeded(boolean showDialog, final PluginRely.HttpChannelContainer container) {
        // With no container or no network, no dialog is shown and both flags are reset so later
        // requests start clean.
        if (container == null || PluginRely.isNetInvalid()) {
            mShowDialog = false;
            mIsDialogShowing = false;
            return;
        }

        // 当请求没有回来时不允许显示多个dialog
        if (showDialog && !mIsDialogShowing) {
            // Set before showing so that a second request arriving before the first returns skips
            // its own dialog.
            mIsDialogShowing = true;

            PluginRely.showProgressDialog(mDialogText, new PluginRely.IPluginOnDialogEventListener() {
                @Override
                public void onCancel(Object obj) {
                    mShowDialog = false;
                    mIsDialogShowing = false;
                    // Cancelling the dialog cancels the in-flight request; the flags are reset
                    // first.
                    container.cancel();
                }
            });
        }
    }

    /**
     * For example, url "h?x=1&y=" with keys {"x","y","usr"} gives {x=1, usr=<current user name>};
     * y is dropped for its empty value, and a key missing from the URL is dropped the same way. No
     * keys gives an empty map.
     */
    private Map<String, String> convertArray2Map(String url, String[] sign) {
        Map<String, String> stringMap = new HashMap<>();
        Map<String, String> params = Util.convertUrl2Map(url);
        if (sign == null || sign.length == 0) return stringMap;

        for (String key : sign) {
            String value = params.get(key);
            if ("usr".equals(key)) {
                stringMap.put(key, PluginRely.getUserName());
            } else {
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;

                stringMap.put(key, value);
            }
        }
        return stringMap;
    }

    private String attachGetCommonInfo(String url, Map<String, String> params) {
        // Order matters: plugin info goes on the path first, then params go through
        // AccountBase.addSignature before they are appended, and PluginRely.appendURLParam adds
        // its parameters last.
        url = appendPluginInfo(url);
        AccountBase.addSignature(params);
        url = appendSignParamIfNeed(url, params);
        return PluginRely.appendURLParam(url);
    }

    /**
     * Appends URL-encoded params that are not already present with a value in the path. For
     * example, path "h?x=1" with {x=1, y="a b"} becomes "h?x=1&y=a+b".
     */
    private String appendSignParamIfNeed(String path, Map<String, String> params) {
        if (params == null || params.size() == 0) return path;

        Map<String, String> urlParams = Util.convertUrl2Map(path);
        // The size is only an initial capacity; the builder grows as needed.
        StringBuilder buffer = new StringBuilder(params.size());
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            if (urlParams != null && !TextUtils.isEmpty(urlParams.get(key))) {
                // url 中已带有该参数时不再重复追加
                continue;
            }
            buffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue())).append("&");
        }
        String body = buffer.toString();
        if (body.length() < 1) return path;

        // Drops the trailing '&' left by the loop.
        body = body.substring(0, body.length() - 1);

        // Chooses '&' or '?' depending on whether the path already has a query.
        if (path.indexOf('?') >= 0) {
            path = path + "&" + body;
        } else {
            path = path + "?" + body;
        }

        return path;
    }

    /**
     * Builds a map of only the named keys (values may be null when absent), lets
     * PluginRely.addSignParam work on that subset, and merges the result back into the caller's
     * map, which is changed in place.
     */
    private Map<String, String> addSignParam(Map<String, String> params, String... keyList) {
        if (params == null || params.size() == 0 || keyList == null || keyList.length == 0) return params;

        Map<String, String> targetList = new HashMap<>(keyList.length);
        for (int i = 0; i < keyList.length; i++) {
            targetList.put(keyList[i], params.get(keyList[i]));
        }

        PluginRely.addSignParam(targetList);
        params.putAll(targetList);
        return params;
    }

    /**
     * Builds a form-encoded POST body. Entries with an empty key or value are skipped, so {a=1,
     * b=""} gives "a=1"; an empty or null map gives "".
     */
    private String getStringFromMap(Map<String, String> params) {
        if (params == null || params.size() == 0) return "";

        StringBuilder stringBuffer = new StringBuilder(10);
        stringBuffer.setLength(0);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null) {
                continue;
            }

            String k = entry.getKey();
            String v = entry.getValue();

            if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v)) {
                continue;
            }

            stringBuffer.append(entry.getKey())
                    .append("=").append(URLEncoder.encode(entry.getValue()))
                    .append("&");
        }

        String result = stringBuffer.toString();
        if (result.length() < 1) {
            return "";
        }

        result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Returns true whenever NetData reports an OK code, including the two OK branches that report
     * a failure. Returns false for a bad code or any exception, which is reported as -4 with the
     * exception's message.
     */
    final <T> boolean processResult(Object transfer, Class clazz, IRequestCallback<T> callback, boolean fromCache) {
        try {
            // A null transfer becomes the text "null" and is handed to NetData.parse like any
            // other reply.
            String data = String.valueOf(transfer);
            NetData body = NetData.parse(data);

            if (body.isCodeOk()) {  // 请求成功
                // The requested type picks the payload: String gets the body as text, JSONObject
                // and JSONArray get the parsed nodes, and any other class is built from the object
                // body with fastjson.
                if (clazz != null) {
                    if (clazz == String.class) {
                        onSuccess(callback, body.getBodyString(), fromCache);
                    } else if (clazz == JSONObject.class && body.body != null) {
                        onSuccess(callback, body.body, fromCache);
                    } else if (clazz == JSONArray.class && body.bodyArray != null) {
                        onSuccess(callback, body.bodyArray, fromCache);
                    } else if (body.body != null) {
                        onSuccess(callback, JSON.parseObject(body.body.toString(), clazz), fromCache);
                    } else if (body.bodyArray != null) {
                        // An OK reply whose body is an array cannot fill a plain class, so it is
                        // reported as a failure with the server's code.
                        onFailed(callback, body.code, "返回了数组，请修改调用参数", fromCache);
                    } else {
                        onFailed(callback, body.code, "返回空，检查调用参数", fromCache);
                    }
                } else {
                    // With no target type, the whole raw response text is delivered, not just the
                    // body.
                    onSuccess(callback, data, fromCache);
                }
                return true;
            }
            // 代码执行失败
            onFailed(callback, body.code, body.msg, fromCache);
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(callback, -4, e.getMessage(), fromCache);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private <T> void onSuccess(final IRequestCallback<T> callback, final Object data, final boolean isCache) {
        // A null callback means the result is dropped silently.
        if (callback == null) return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The unchecked cast is only checked when the callback uses data, so a type
                // mismatch shows up on the main thread inside the callback.
                callback.onSuccess((T) data, isCache);
            }
        });
    }

    @SuppressWarnings("unchecked")
    final void onFailed(final IRequestCallback callback, final int code, final String msg, final boolean isCache) {
        if (callback == null) return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Code, message and the cache flag are wrapped in a NetException for the callback.
                callback.onFailed(new NetException(code, msg, isCache));
            }
        });
    }

    private Class getSuperClassGenericType(Class clazz) {
        return getSuperClassGenericType(clazz, 0);
    }

    /**
     * Only the first directly implemented interface is inspected. For example, new
     * IRequestCallback<Book>(){} yields Book. A subclass of such a class yields null because it
     * implements no interface itself, and so do Object, type variables and nested generics such as
     * List<Book>.
     */
    private Class getSuperClassGenericType(Class clazz, int index) {
        Type[] genType = clazz.getGenericInterfaces();
        Type superType = (genType != null && genType.length > 0) ? genType[0] : null;

        if (!(superType instanceof ParameterizedType)) {//如果不是参数化类
            return null;
        }

        Type[] params = ((ParameterizedType) superType).getActualTypeArguments();
        if (index >= params.length || index < 0) {
            return null;
        }

        if (!(params[index] instanceof Class)) {
            return null;
        }
        if (params[index] == Object.class) {
            return null;
        }
        return (Class) params[index];
    }

    private static String appendPluginInfo(String path) {
        // Only URLs that PluginRely.isIreaderHost accepts are decorated; empty paths pass through
        // unchanged.
        if (TextUtils.isEmpty(path) || !PluginRely.isIreaderHost(path)) return path;

        String pluginInfo = "plugin_name=main&plugin_ver=" + getVersionCode();
        // An exact match of the same text prevents appending it twice when a request is retried
        // with an already decorated URL.
        if (path.contains(pluginInfo)) { // 已经存在插件信息不再补充
            return path;
        }
        if (path.indexOf('?') >= 0) {
            path = path + "&" + pluginInfo;
        } else {
            path = path + "?" + pluginInfo;
        }
        return path;
    }

    public static int getVersionCode() {
        // Tries PluginRely.getAPIVersion first, then the installed package's versionCode; if both
        // fail the value stays 0 and is tried again on the next call.
        if (mVersionCode <= 0) {
            try {
                mVersionCode = PluginRely.getAPIVersion();
            } catch (Exception e) {
                LOG.E("iReader_log", "Could not get versionCode:" + e);
            }

            if (mVersionCode <= 0) {
                Context context = PluginRely.getAppContext();
                try {
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                    mVersionCode = info.versionCode;
                } catch (Exception e) {
                    LOG.E("iReader_log", "Could not get versionCode:" + e);
                }
            }
        }

        return mVersionCode;
    }

    /**
     * Loaded only when getInstance first touches it, which delays building the shared instance
     * until then.
     */
    private static final class SingletonHolder {
        private static final NetHelper mInstance = new NetHelper();
    }
}
