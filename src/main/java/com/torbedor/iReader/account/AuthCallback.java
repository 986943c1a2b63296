/*
 * Handles the reply to the account authorization request made by LoginLauncher.requestAuthAndRun.
 * Every reply or network failure first hides the progress dialog. The reply's code then leads to
 * running the authorized action, showing login, showing the bind-phone dialog, or showing the
 * server's failure message. A network failure runs netErrorAction, or shows a toast when there is
 * none.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

final class AuthCallback implements HttpEventListener {
    final Runnable netErrorAction;
    final Runnable authorizedAction;
    final String tips;

    AuthCallback(Runnable netErrorAction, Runnable authorizedAction, String tips) {
        this.netErrorAction = netErrorAction;
        this.authorizedAction = authorizedAction;
        this.tips = tips;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int evt, Object obj) {
        switch (evt) {
            case 5:
                APP.hideProgressDialog();
                // A null body ends here with the dialog hidden and nothing run.
                if (obj == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // A missing code reads as -1 and falls through to the failure toast. Code 0
                    // runs authorizedAction on the UI thread, and 50000 and 50001 go to
                    // LoginLauncher.
                    int code = jsonObject.optInt("code", -1);
                    if (code == 0) {
                        //校验成功
                        if (authorizedAction != null) {
                            IreaderApplication.getInstance()
                                    .runOnUiThread(authorizedAction);
                        }
                        return;
                    }
                    if (code == 50000) {
                        //需要重新登录
                        LoginLauncher.showLoginOnUiThread();
                        return;
                    }
                    if (code == 50001) {
                        //已登录，但是没有绑定手机号
                        LoginLauncher.showBindPhoneDialog(tips);
                        return;
                    }
                    // Any other code shows the reply's msg through AuthFailToast on the UI thread.
                    // A body that is not JSON is swallowed with no message.
                    IreaderApplication.getInstance()
                            .runOnUiThread(new AuthFailToast(this, jsonObject));
                } catch (Exception e) {
                    // ignore
                }
                break;
            case 0:
                APP.hideProgressDialog();
                // The caller's network-error action replaces the default toast when one was given.
                if (netErrorAction != null) {
                    IreaderApplication.getInstance()
                            .runOnUiThread(netErrorAction);
                } else {
                    LoginLauncher.showNetworkError();
                }
                break;
        }
    }
}
