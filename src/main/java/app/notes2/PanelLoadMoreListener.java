/*
 * Forwards the recycler view's load-more event to its dialog, whose loadMore fetches the following
 * page.
 */
package app.notes2;

import com.torbedor.iReader.ui.view.widget.SuperRecycleView;

class PanelLoadMoreListener implements SuperRecycleView.LoadMoreListener {
    final PublicNoteDialog dialog;

    PanelLoadMoreListener(PublicNoteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadMore() {
        dialog.loadMore();
    }
}
