/*
 * Handles the reply to downloadBook's order request. Events that arrive after the user cancelled
 * are ignored. Event 0 hides the dialog and shows the network error toast. Event 5 hides it and,
 * when the JSON code is 0, passes the body object to the web handler's download-order processing;
 * a missing code counts as -1. Other events are ignored and leave the dialog open.
 */
package app.cloudsync;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

import app.recharge.WebActionHelper;

final class DownloadBookListener implements HttpEventListener {

    @Override
    public void onHttpEvent(HttpRequest request, int what, Object msg) {
        if (BookshelfCloudSync.cancelled) {
            return;
        }
        switch (what) {
            case 0:// 网络错误
                APP.hideProgressDialog();
                APP.showToast(APP.getString(R.string.online_net_error_tip));
                break;
            case 5:// 服务器返回
                APP.hideProgressDialog();
                String responseBody = (String) msg;
                if (responseBody != null) {
                    try {
                        JSONObject result = new JSONObject(responseBody);
                        int code = result.optInt("code", -1);
                        if (code == 0) {
                            JSONObject resultBody = result.optJSONObject("body");
                            WebActionHelper.webHandler.processDownloadOrder(resultBody, false, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

}
