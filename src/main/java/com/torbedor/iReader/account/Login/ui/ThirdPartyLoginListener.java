/*
 * Listener that is told which of the five LoginType values was picked.
 */
package com.torbedor.iReader.account.Login.ui;

public interface ThirdPartyLoginListener {
    void onLoginTypeSelected(LoginType type);

    /**
     * 允许登录方式
     */
    enum LoginType {
        //qq登录
        qq,
        //微博登录
        sina,
        //掌阅登录
        torbedor,
        //微信登录
        weixin,
        //手机登录
        sms;

        LoginType() {
        }
    }
}
