/*
 * Requests the message index for a MessageFragment and hands the resulting MessageTabsResponse, or
 * the error, to that view. On the first call, load creates the requester and a single callback and
 * reuses them on later calls. The callback holds the presenter weakly and ignores results once the
 * presenter is collected or its view is detached.
 */
package message;

import app.message.MessageRequests;

import com.torbedor.iReader.message.data.MessageTabsResponse;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.window.IRequestCallback;

import java.lang.ref.WeakReference;

public class MessagePresenter extends FragmentPresenter<MessageFragment>{
    private MessagePresenter.MessageDataCallback callback;
    public MessageRequests requester;

    public MessagePresenter(MessageFragment view) {
        super(view);
    }

    public void load() {
        // The requester also serves as the first-call flag, so repeated loads share the same
        // callback.
        if (requester == null) { // initialize here
            requester = new MessageRequests();
            callback = new MessagePresenter.MessageDataCallback(this);
        }
        requester.requestIndex(callback);
    }


    private static class MessageDataCallback implements IRequestCallback {
        private WeakReference<MessagePresenter> presenterRef;

        @Override
        public void onSuccess(Object data) {
            handleData((MessageTabsResponse) data);
        }

        public MessageDataCallback(MessagePresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        public void handleData(MessageTabsResponse data) {
            // A null response is dropped silently and is not reported as a failure.
            if (isPresenterAttached() && data != null) {
                presenterRef.get().getView().onDataLoaded(data);
            }
        }

        @Override
        public void onFailed(int errorCode, String error) {
            if (isPresenterAttached()) {
                presenterRef.get().getView().onLoadFailed(errorCode, error);
            }
        }

        private boolean isPresenterAttached() {
            return presenterRef != null
                    && presenterRef.get() != null
                    && presenterRef.get().isViewAttached();
        }
    }
}
