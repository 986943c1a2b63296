/*
 * Forwards HTTP events to a BookRestoreTask. Event 0 reports error code 0 straight to the task's
 * callback, events 5 and 6 pass their payload to onResponse, and any other event is ignored.
 */
package app.cloud.sync;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class BookRestoreListener implements HttpEventListener {

    final BookRestoreTask parent;

    BookRestoreListener(BookRestoreTask job) {
        parent = job;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int event, Object data) {
        switch (event) {
            case 0:
                if (parent.callback != null)
                    parent.callback.onError(event);
                break;
            case 5:
            case 6:
                parent.onResponse(data);
                break;
        }
    }
}
