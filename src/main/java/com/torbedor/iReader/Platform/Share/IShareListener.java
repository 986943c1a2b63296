package com.torbedor.iReader.Platform.Share;

/**
 * Result callbacks for one share request; ShareHelper hands the listener to the share handler on
 * the main thread.
 */
public interface IShareListener {

    /**
     * 分享成功回调
     */
    void onSuccess();

    /**
     * 分享失败回调
     *
     * @param e 错误信息
     */
    void onFail(String e);

}
