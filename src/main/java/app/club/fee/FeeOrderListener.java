/*
 * Handles the result of the order-info request. Event 0 reports a network-error failure for the
 * order's key. Event 5 passes the order, its URL and the response string to
 * ClubFeeHelper.jumpToOrder. Every other event code is ignored.
 */
package app.club.fee;

import android.accounts.NetworkErrorException;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class FeeOrderListener implements HttpEventListener {
    final FeeCheckTask task;
    final FeeOrder request;
    final String orderUrl;

    FeeOrderListener(FeeCheckTask task, FeeOrder request, String orderUrl) {
        this.task = task;
        this.request = request;
        this.orderUrl = orderUrl;
    }

    @Override
    public void onHttpEvent(HttpRequest httpRequest, int whatEvent, Object objEvent) {
        switch (whatEvent) {
            case 0:
                ClubFeeHelper.getInstance()
                        .reportFailure(request.key, new NetworkErrorException(
                                APP.getString(R.string.online_net_error_tip)));
                break;
            case 5:
                ClubFeeHelper.getInstance().jumpToOrder(request, orderUrl, (String) objEvent);
                break;
            default:
                break;
        }
    }
}
