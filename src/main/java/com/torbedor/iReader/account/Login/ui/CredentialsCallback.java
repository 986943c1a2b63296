package com.torbedor.iReader.account.Login.ui;

/**
 * 总结:包括账号和密码的一个Callback
 */
public interface CredentialsCallback {
    /**
     * @param account  账号
     * @param password 密码
     */
    void onCredentials(String account, String password);
}
