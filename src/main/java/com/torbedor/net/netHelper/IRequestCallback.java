/*
 * Callback for a typed request result: success with a cache flag, or failure with a NetException.
 */
package com.torbedor.net.netHelper;

import com.torbedor.iReader.reject.VersionCode;

@VersionCode(11200)
public interface IRequestCallback<T> {
    /**
     * 请求成功
     */
    void onSuccess(T result, boolean isCache);

    /**
     * 请求失败
     */
    void onFailed(NetException exception);
}
