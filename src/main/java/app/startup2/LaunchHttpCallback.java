/*
 * Handles HTTP events from the launch report request. For event code 0 it reads the message as
 * text and looks for an SSL handshake failure caused by a certificate path check, or by a
 * certificate that is not yet valid or has expired; when it finds one, it enables and shows the
 * phone-time tip. Event code 5 clears the tip's never-show flag.
 */
package app.startup2;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.globalDialog.PhoneTimeTip;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

final class LaunchHttpCallback implements HttpEventListener {
    @Override
    public void onHttpEvent(HttpRequest httpRequest, int what, Object msg) {
        switch (what) {
            case 0:
                try {
                    String error = (String) msg;
                    // The message is cast to a String, so a message of any other type throws, and
                    // the catch below logs it instead of passing the failure on.
                    if (!TextUtils.isEmpty(error) && error.contains("SSLHandshakeException")) {
                        // The certificate cause may appear in the event text itself or in the
                        // request's stored error message. The null checks let a request that has
                        // no state fall through to the text check alone.
                        if (error.contains("ExtCertPathValidatorException") ||
                                httpRequest != null && httpRequest.requestState != null
                                        && !TextUtils.isEmpty(httpRequest.requestState.errorMessage)
                                        && (httpRequest.requestState.errorMessage.contains("CertificateNotYetValidException")
                                        || httpRequest.requestState.errorMessage.contains("CertificateExpiredException"))) {
                            PhoneTimeTip.canShow = true;
                            PhoneTimeTip.showIfNeeded(null);
                        }
                    }
                } catch (Throwable e) {
                    LOG.W("StatisticsAppStart", msg == null ? "" : msg.toString());
                }
                break;
            case 5:
                SPHelperTemp.getInstance().setBoolean("phone_time_tip_never", false);
                break;
            default:
                break;
        }
    }
}
