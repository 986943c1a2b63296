/*
 * Handles the reply to the audio play-list fetch. On a code-0 JSON reply it posts the body to run
 * as a PlayDataRunnable; on event 0 it shows a network error toast.
 */
package reader.helper;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

final class AudioRequestCallback implements HttpEventListener {
    @Override
    public void onHttpEvent(HttpRequest request, int event, Object data) {
        if (event != 0) {
            if (event == 5) {
                AudioPlaybackController.requesting = false;
                try {
                    JSONObject jsonObject = new JSONObject((String) data);
                    // Only code 0 is accepted. Other codes, unparsable text and any exception fall
                    // through silently, with no toast.
                    if (jsonObject.optInt("code", -1) == 0) {
                        JSONObject body = jsonObject.optJSONObject("body");
                        IreaderApplication.getInstance().post(new PlayDataRunnable( this, body));
                        return;
                    }
                } catch (Exception exception) {
                }
            }
            // Other nonzero events return here without clearing requesting.
            return;
        }
        AudioPlaybackController.requesting = false;
        APP.showToast(R.string.network_general_error);
    }

}
