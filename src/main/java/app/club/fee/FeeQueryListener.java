/*
 * Handles the fee query response for a FeeCheckTask. Event 0 reports a network-error failure under
 * the task's order key. Event 5 passes the response string and the task's own order to
 * handleQueryResult. Every other event code is ignored.
 */
package app.club.fee;

import android.accounts.NetworkErrorException;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import voice.playentry.VoiceConstants;

class FeeQueryListener implements HttpEventListener {

    final FeeCheckTask task;

    FeeQueryListener(FeeCheckTask task) {
        this.task = task;
    }

    @Override
    public void onHttpEvent(HttpRequest httpRequest, int whatEvent, Object objEvent) {
        switch (whatEvent) {
            case 0:
                ClubFeeHelper.getInstance()
                        .reportFailure(task.request.key, new NetworkErrorException(
                                APP.getString(R.string.online_net_error_tip)));
                break;
            case 5:
                VoiceConstants.getFileSize("fee query success");
                task.handleQueryResult(task.request, (String) objEvent);
                break;
            default:
                break;
        }
    }
}
