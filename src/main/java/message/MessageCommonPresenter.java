/*
 * Presenter for one message tab. It loads the tab's message list page by page, marks messages
 * read, and marks all read or deletes all, and it passes results to its MessageCommonFragment.
 * onCreate creates the MessageRequests and one reusable DataCallback, so it must run before any
 * load. setRequest must supply the NavTab whose key selects the tab. Both callback types hold the
 * presenter weakly and drop results once it is collected or its view is detached. The last page
 * received is kept in data, and loadMore reads it.
 */
package message;

import android.os.Bundle;

import app.message.MessageRequests;

import com.torbedor.iReader.message.data.MessageResponse;
import com.torbedor.iReader.message.data.NavTab;
import com.torbedor.iReader.message.data.PageInfo;
import com.torbedor.iReader.message.fragment.MessageCommonFragment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.window.IRequestCallback;

import java.lang.ref.WeakReference;

public class MessageCommonPresenter extends FragmentPresenter<MessageCommonFragment>{
    private MessageCommonPresenter.DataCallback callback;
    private NavTab request;
    public MessageRequests requester;
    public PageInfo data;

    public MessageCommonPresenter(MessageCommonFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The requester and callback are created only when a view is present at creation time.
        if (getView() != null) { // initialize here
            requester = new MessageRequests();
            callback = new MessageCommonPresenter.DataCallback(this, false);
        }
    }

    public void setRequest(NavTab request) {
        this.request = request;
    }

    public void loadTop() {
        if (request != null) {
            // An append flag of false tells the view to replace its list, and a null last id asks
            // for the newest page.
            callback.bindPresenter(this, false);
            requester.requestMsgList(request.key, "up", null, callback);
        }
    }

    /**
     * 向后翻一页。
     */
    public void loadMore() {
        // Paging continues from data.lastId of the last page received. If no page has arrived yet,
        // or the page reports no next page, nothing is requested.
        boolean hasMore = data != null && data.hasNext();
        LOG.D("msg2", "hasMore: " + hasMore);
        if (hasMore) {
            String lastId = String.valueOf(data.lastId);
            if (request != null) {
                callback.bindPresenter(this, true);
                requester.requestMsgList(request.key, "up", lastId, callback);
            }
        }
    }

    /**
     * 批量设置为已读。
     * @param ids 待标识为已读的消息 ID。
     */
    public void markRead(int... ids) {
        // Requires setRequest first, because request.key is read with no null check. No callback
        // is passed, so the result is not reported to the view.
        requester.markBatchRead(request.key, null, ids);
    }

    /**
     * Marks every message in the tab as read; on success, RefreshCallback reloads from the top.
     */
    public void subscribe() {
        requester.markAllRead(request.key, new MessageCommonPresenter.RefreshCallback(this));
    }

    public void unsubscribe() {
        // Deletes all messages in the tab; on success, RefreshCallback reloads from the top.
        requester.deleteAllMsg(request.key, new MessageCommonPresenter.RefreshCallback(this));
    }

    /**
     * The weak reference means a pending request does not keep the presenter reachable. On failure
     * it only hides the progress dialog.
     */
    private static class RefreshCallback implements IRequestCallback {
        private WeakReference<MessageCommonPresenter> presenterRef;

        public RefreshCallback(MessageCommonPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(Object data) {
            if (isPresenterAttached()) {
                presenterRef.get().loadTop();
            }
        }

        @Override
        public void onFailed(int errorCode, String error) {
            if (isPresenterAttached()) {
                PluginRely.hideProgressDialog();
            }
        }

        private boolean isPresenterAttached() {
            return presenterRef != null
                    && presenterRef.get() != null
                    && presenterRef.get().isViewAttached();
        }
    }

    /**
     * One instance per presenter. It carries both the weak presenter link and the append flag used
     * for the next response.
     */
    private static class DataCallback implements IRequestCallback {
        private WeakReference<MessageCommonPresenter> presenterRef;
        private boolean appendMode;

        @Override
        public void onSuccess(Object data) {
            handleData((MessageResponse) data);
        }

        public DataCallback(MessageCommonPresenter presenter, boolean append) {
            presenterRef = new WeakReference<>(presenter);
            appendMode = append;
        }

        public void bindPresenter(MessageCommonPresenter presenter, boolean append) {
            // The link is rebound only when the old referent is gone; otherwise it is kept and
            // only the mode changes.
            if (presenterRef == null || presenterRef.get() == null) {
                presenterRef = new WeakReference<>(presenter);
            }
            this.appendMode = append;
        }

        public void handleData(MessageResponse data) {
            LOG.eOnlyDebug("CommonDataRequest","MessageCommonPresenter, onSuccess, isAttached()=" + isPresenterAttached() + ", data is null? = " + (data == null));
            if (isPresenterAttached() && data != null) {
                // The page is stored before the view is told, so a loadMore triggered from
                // onDataLoaded already sees the new lastId.
                presenterRef.get().data = data.page;
                presenterRef.get().getView().onDataLoaded(data, this.appendMode);
            }
        }

        @Override
        public void onFailed(int errorCode, String error) {
            if (isPresenterAttached()) {
                presenterRef.get().getView().onLoadError(errorCode, error);
            }
        }

        private boolean isPresenterAttached() {
            return presenterRef != null
                    && presenterRef.get() != null
                    && presenterRef.get().isViewAttached();
        }
    }
}
