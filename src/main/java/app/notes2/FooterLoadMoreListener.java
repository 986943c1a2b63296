/*
 * Forwards the footer's load-more event to its dialog, which requests the next page of public
 * notes.
 */
package app.notes2;

import com.torbedor.iReader.ui.view.widget.SuperRecycleView;

class FooterLoadMoreListener implements SuperRecycleView.LoadMoreListener {
    final PublicNoteDialog dialog;

    FooterLoadMoreListener(PublicNoteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadMore() {
        dialog.loadMore();
    }
}
