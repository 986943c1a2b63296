/*
 * Sends click analytics events for the login screen's choices through EventManager. Each method
 * fills a new EventInfo with report type click and a fixed resource type and name. The phone login
 * report picks the password or verification-code pair from isPwd and puts the phone number in
 * res_id.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.Platform.Collection.EventInfo;
import com.torbedor.iReader.Platform.Collection.EventManager;

public class AccountReport {


    public static void reportIncognitoClick() {
        EventInfo eventInfo = new EventInfo();
        eventInfo.report_type = "click";
        eventInfo.res_type = "a_incognito";
        eventInfo.res_name = "随便逛逛";
        EventManager.send(eventInfo);
    }

    public static void reportPhoneLoginClick(boolean isPwd, String phoneNumber) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.report_type = "click";
        if (isPwd) {
            eventInfo.res_type = "a_phone_pwd";
            eventInfo.res_name = "手机号密码登录";
        } else {
            eventInfo.res_type = "a_phone_code";
            eventInfo.res_name = "手机号验证码登录按钮";
        }
        eventInfo.res_id = phoneNumber;
        EventManager.send(eventInfo);
    }

    public static void reportWechatLoginClick() {
        EventInfo eventInfo = new EventInfo();
        eventInfo.report_type = "click";
        eventInfo.res_type = "a_wechat_sign_in";
        eventInfo.res_name = "微信登录";
        EventManager.send(eventInfo);
    }
}
