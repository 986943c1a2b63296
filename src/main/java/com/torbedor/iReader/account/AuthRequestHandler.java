/*
 * Turns network events for a ThirdAuthorLoginTask into calls on its AuthRequestListener. An event
 * for a request that is no longer the latest reports onError and stops. An error event (0) reports
 * failure with RESULT_ERROR and the general network message. A response event (5) is parsed as
 * user info in bind mode, or handled as a TYPE_3 login otherwise. The outcome then goes to
 * onResult together with the task's errorCode and errorMsg.
 */
package com.torbedor.iReader.account;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.EventListener;

class AuthRequestHandler implements EventListener {
    final ThirdAuthorLoginTask loginTask;

    AuthRequestHandler(ThirdAuthorLoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void onEvent(int what, Object obj) {
        boolean ret;
        switch (what) {
            case 0: // error
                LOG.I("LOG", "---HTTP.EVENT_ON_ERROR---");
                if (!loginTask.isLatestRequest()) {
                    if (loginTask.listener != null) {
                        loginTask.listener.onError();
                    }

                    return;
                }

                if (loginTask.listener != null) {
                    loginTask.listener.onResult(false, AccountKeys.RESULT_ERROR, APP.getString(R.string.network_general_error));
                }

                break;
            case 5: // response

                if (!loginTask.isLatestRequest()) {
                    if (loginTask.listener != null) {
                        loginTask.listener.onError();
                    }

                    return;
                }

                String response = (String) obj;

                // In bind mode only a failed parse copies the code and message from the Bundle
                // into the task. On success, errorCode and errorMsg keep whatever they held
                // before.
                if (loginTask.bindMode) {
                    final Bundle readNode = new Bundle();
                    ret = UserInfoManager.parseUserInfo(response, readNode);
                    if (!ret) {
                        loginTask.errorCode = readNode.getInt(AccountKeys.JSON_CODE);
                        loginTask.errorMsg = readNode.getString(AccountKeys.JSON_MSG);
                    }
                } else {
                    loginTask.setLoginType(AccountKeys.TYPE_3);
                    ret = loginTask.handleLoginResult(response);
                }

                LOG.I("LOG", "Ret:" + ret + " mErrorno:" + loginTask.errorCode);

                if (loginTask.listener != null) {
                    loginTask.listener.onResult(ret, loginTask.errorCode, loginTask.errorMsg);
                }

                break;
        }

    }
}
