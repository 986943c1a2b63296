package com.torbedor.iReader.message.data;

/**
 * 统一回调接口
 */
public interface DataCallback<T> {
    /**
     * request success
     */
    void onSuccess(T data);

    /**
     * request failed
     *
     * @param e 返回异常
     */
    void onError(Exception e);
}
