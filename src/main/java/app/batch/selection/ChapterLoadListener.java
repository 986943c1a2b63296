/*
 * Receives chapter pages requested by SelectionsPresenter.loadData, in a map keyed by page number.
 * It appends the pages to the data manager's flat chapter list, caches them in chapterMap and
 * shows page 1. A null map or a load error reports a failed load to the fragment.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.List;
import java.util.Map;

class ChapterLoadListener implements PluginRely.OnChapterLoadListener {
    final SelectionsPresenter presenter;

    ChapterLoadListener(SelectionsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(Exception exc) {
        if (!presenter.isViewAttached()) {
            return;
        }
        ((SelectionsFragment) presenter.getView()).onLoadResult(false, true);
    }

    @Override
    public void onFinish(int bookId, int status, String chapterJson, Map map) {
        if (!presenter.isViewAttached()) {
            return;
        }
        if (map != null) {
            // A new result restarts paging at page 1, so later loadData calls step through the
            // cached pages without new requests.
            if (presenter.page.mCurrentPage != 1) {
                presenter.page.mCurrentPage = 1;
            }
            int size = map.size();
            // Only keys 1 through map.size() are visited, in order. For example, a map with keys 1
            // and 3 has size 2, so page 3 reaches chapterMap but not the flat list.
            for (int pageNo = 1; pageNo <= size; pageNo++) {
                if (map.containsKey(Integer.valueOf(pageNo))) {
                    List list = (List) map.get(Integer.valueOf(pageNo));
                    if (presenter.dataManager != null) {
                        presenter.dataManager.getChapterList().addAll(list);
                    }
                }
            }
            presenter.chapterMap.putAll(map);
            presenter.showChapters((List) presenter.chapterMap.get(Integer.valueOf(presenter.page.mCurrentPage)));
            return;
        }
        ((SelectionsFragment) presenter.getView()).onLoadResult(false, true);
    }
}
