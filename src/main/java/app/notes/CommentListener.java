/*
 * Receives comment-view events for one CommentHolder. Editor and delete actions go to the holder's
 * presenter only when it is a NoteDetailPresenter; with other presenters, only the delete toast
 * appears.
 */
package app.notes;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.uiLib.ICommentListener;
import com.torbedor.iReader.module.idriver.uiLib.bean.CommentInfo;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.NoteDetailPresenter;

class CommentListener implements ICommentListener {
    final CommentHolder holder;

    CommentListener(CommentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void updateData(CommentInfo commentInfo) {

    }

    @Override
    public void showEditor(int start, int end) {
        BasePresenter presenter = holder.presenter;
        if (presenter instanceof NoteDetailPresenter) {
            ((NoteDetailPresenter) presenter).onItemAction(holder.itemView, start, end);
        }
    }

    @Override
    public void hideEditor() { // 转发给Presenter
        BasePresenter presenter = holder.presenter;
        if (presenter instanceof NoteDetailPresenter) {
            ((NoteDetailPresenter) presenter).onViewClick(holder.itemView);
        }
    }

    @Override
    public void delete() {// 删除
        // The row position comes from the Integer tag that CommentHolder.bindData set on the
        // comment view, so delete depends on an earlier bind. The toast is shown whatever the
        // presenter type.
        BasePresenter presenter = holder.presenter;
        if (presenter instanceof NoteDetailPresenter) {
            ((NoteDetailPresenter) presenter).setLoading(((Integer) holder.commentView.getCommentView().getTag()).intValue());
        }
        PluginRely.showToast(R.string.note_comment_delete);
    }

    @Override
    public Object transactObject(int tag, Object obj, Callback callback) {
        return null;
    }
}
