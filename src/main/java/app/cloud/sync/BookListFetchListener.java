/*
 * Routes HTTP events from the channel to the owning BookListFetchTask. Event 0 becomes an error
 * report with code 0. Event 6 hands its byte payload to parseBookList. Other events are ignored.
 */
package app.cloud.sync;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class BookListFetchListener implements HttpEventListener {

    final BookListFetchTask parent;

    BookListFetchListener(BookListFetchTask job) {
        parent = job;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int state, Object data) {
        if (state == 0) {
            parent.notifyError(state);
        } else if (state == 6) {
            byte[] bytes = (byte[]) data;
            parent.parseBookList(bytes);
        }
    }
}
