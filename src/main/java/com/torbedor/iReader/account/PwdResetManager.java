/*
 * Builds and posts the change-password or forgot-password request. submitPassword records the mode
 * in forgetPwd, which PwdResetCallback later reads to decide how to read the reply. Both the start
 * signal and the result go to the listener from setListener, so it must be set before submitting
 * to receive them.
 */
package com.torbedor.iReader.account;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.EventListener;
import com.torbedor.net.HttpTask;

public class PwdResetManager extends AccountBase {

    private HttpTask httpTask;

    SimpleAuthCallback listener;
    boolean forgetPwd;

    private EventListener callback = new PwdResetCallback(this);

    /**
     * 提交修改/重置密码的结果
     *
     * @param forget   true:忘记密码，false:重设密码
     * @param phone    电话
     * @param password 新密码
     * @param pCode    验证码
     */
    public void submitPassword(boolean forget, String phone, String password, String pCode) {
        this.forgetPwd = forget;
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("phone", phone);
        params.put("pCode", pCode);
        params.put("channelId", Device.channel);
        params.put("versionId", Device.APP_UPDATE_VERSION);
        params.put("device",DeviceInfor.mModelNumber);
        addEncryptedPassword(params, password);
        //忘记密码时不添加用户名、token
        if (!forgetPwd) {
            params.put("userName", Account.getInstance().getUserName());
            params.put("token", Account.getInstance().getZysid());
        }
        //忘记密码使用非登录态的签名
        if (forget) {
            // The signature is added only after every other field is already in the map.
            addSignature(params);
        } else {
            addAccountSignature(params);
        }
        // Each call replaces httpTask without cancelling an earlier request.
        httpTask = new HttpTask(callback);
        if (listener!=null){
            listener.onStart();
        }
        // forgetPwd picks the endpoint, matching the signing choice made above.
        String url = (forgetPwd ? URL.URL_ACCOUNT_PWD_FORGET : URL.URL_ACCOUNT_PWD_SET);
        httpTask.post(URL.appendURLParamNoSign(url), params);
    }

    public void setListener(SimpleAuthCallback listener) {
        this.listener = listener;
    }
}
