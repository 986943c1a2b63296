/*
 * Receives the chapter-detail model's callbacks and passes each one on to the presenter's view.
 * Every callback is dropped once the view has detached. A loaded list that is empty closes the
 * fragment; any other list is shown with its request type and title. A failure or delete result
 * updates the delete progress. refreshView posts a reload of the presenter's book onto the UI
 * thread through a ReloadChapterTask.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.DownloadDetailModel;

import java.util.List;

/**
 * @Description:详情数据加载监听器
 */
class DetailModelListener implements DownloadDetailModel.IDownloadDetailListener<DownloadData>{

    final DownloadDetailPresenter presenter;
    
    DetailModelListener(DownloadDetailPresenter presenter){
        this.presenter = presenter;
    }
    
    @Override
    public void onLoadChapterList(List<DownloadData> data, int reqType, String title) {
        if(!presenter.isViewAttached()) return;
        
        if (data.isEmpty()) {
            presenter.getView().closeFragment();
        } else {
            presenter.getView().updateDownloadList(data, reqType, title);
        }
    }

    @Override
    public void onLoadChapterListFailed(Exception e) {
        if(!presenter.isViewAttached()) return;
        
        presenter.getView().handleException(e);
    }

    @Override
    public void deleteSuccessful() {
        if(!presenter.isViewAttached()) return;
        
        // The reload is started before progress is hidden. Its result comes back through
        // onLoadChapterList, which closes the fragment if the delete left no chapters.
        presenter.model.loadChapterListById(presenter.bookId, presenter.requestType);
        presenter.getView().showDeleteProgress(false);
    }

    @Override
    public void deleteFailed() {
        if(!presenter.isViewAttached()) return;
        
        presenter.getView().showDeleteProgress(false);
    }

    @Override
    public void refreshView() {
        if(!presenter.isViewAttached()) return;
        
        presenter.getView().getActivity().runOnUiThread(new ReloadChapterTask(this));
    }

}
