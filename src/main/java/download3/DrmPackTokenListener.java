/*
 * Relays the events of a batch DRM token request to its DrmPackTokenTask, which this listener
 * fails or succeeds by the outcome.
 */
package download3;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.EventListener;

class DrmPackTokenListener implements EventListener {

    final DrmPackTokenTask owner;

    DrmPackTokenListener(DrmPackTokenTask drmPackTokenTask) {
        owner = drmPackTokenTask;
    }

    @Override
    public void onEvent(int what, Object msg) {
        switch (what) {
            // Event 0 is handled as a failure, and its message, if any, is only logged.
            case 0:
                String err = "";
                if (msg != null) {
                    err = (String) msg;
                }

                LOG.E("DRM_PACK", err);
                owner.onFail();
                break;

            // Event 5 carries the response text, and the task succeeds only when parsing and
            // storing the tokens worked.
            case 5:
                Boolean tokenFetched = owner.parseTokenResponse((String) msg);
                if (tokenFetched) {
                    owner.onSuccess();
                } else {
                    owner.onFail();
                }
                break;
        }
    }
}
