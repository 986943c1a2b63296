/*
 * Maps the order request's HTTP events onto its FeeTask. An error fails the task, and a result
 * stores the final URL and succeeds. A redirect whose location mentions hybrid is handed to the
 * app's scheme handler and ends the task.
 */
package download3;

import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.Entrance.WeixinSchemeHandler;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import java.util.HashMap;

class FeeTaskListener implements HttpEventListener {
    final FeeTask owner;

    FeeTaskListener(FeeTask feeTask) {

        owner = feeTask;
    }

    @Override
    public void onHttpEvent(final HttpRequest task, final int what, final Object msg) {
        switch (what) {
            case 0:
                owner.onFail();
                break;
            case 5:
                // finalUrl must be set before onSuccess, which passes it to finish.
                owner.finalUrl = (String) msg;
                owner.onSuccess();
                break;
            // Event 10 carries the redirect headers as a map and is acted on only while the
            // channel intercepts redirects.
            case 10:
                try {
                    if (owner.httpRequest != null && owner.httpRequest.interceptsRedirect()) {
                        HashMap<String, String> map = (HashMap<String, String>) msg;
                        String location = map.get("location");
                        // The check is case-insensitive, so a location containing "Hybrid" also
                        // opens through the handler with the ORDER entrance.
                        if (!StringUtil.isEmptyNull(location) && location.toLowerCase().contains("hybrid")) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(location));
                            WeixinSchemeHandler.handleSchemeIntent(null, intent, LoginEntrance.ORDER);
                            APP.hideProgressDialog();
                            // onFail ends the task first; the cancel that follows then finds
                            // finished set, so its own onFail call does nothing.
                            owner.onFail();
                            owner.cancel();
                        }
                    }
                } catch (Exception e) {
                    // A bad header map or a handler error fails the task and goes to CrashHandler.
                    owner.onFail();
                    if (e != null) {
                        CrashHandler.throwCustomCrash(e);
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
