/*
 * Receives the next page of public notes requested by the dialog's loadMore. It stores the new
 * page info, puts the new items in front of the list, and updates the footer and the no-more
 * state.
 */
package app.notes2;

import com.torbedor.iReader.ui.model.PublicNoteInfo;
import com.torbedor.net.netHelper.IRequestCallback;
import com.torbedor.net.netHelper.NetException;

import java.util.Collections;

class PublicNoteRequestCallback implements IRequestCallback {
    final PublicNoteDialog dialog;

    PublicNoteRequestCallback(PublicNoteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(Object obj, boolean fromCache) {
        onNotesLoaded((PublicNoteInfo) obj, fromCache);
    }

    public void onNotesLoaded(PublicNoteInfo newInfo, boolean fromCache) {
        if (dialog.cancelled) {
            return;
        }
        // Replaced even with null, which makes later loadMore calls stop.
        dialog.noteInfo = newInfo;
        boolean noMore = newInfo == null || newInfo.page == null || !newInfo.page.hasMore();
        dialog.recyclerView.setIsNoMoreData(noMore);
        if (newInfo != null && newInfo.items != null) {
            // Reversed and then inserted at index 0: a page [a, b, c] ends up as c, b, a ahead of
            // the existing notes.
            Collections.reverse(newInfo.items);
            dialog.adapter.addNotesFirst(newInfo.items);
        }
        if (newInfo == null || newInfo.page == null || !newInfo.page.hasMore()) {
            if (dialog.footerView != null) {
                dialog.footerView.showNoMore();
            }
        }
    }

    @Override
    public void onFailed(NetException netException) {
        if (dialog.cancelled) {
            return;
        }
        if (dialog.footerView != null) {
            dialog.footerView.showLoadMoreErr(false);
        }
    }
}
