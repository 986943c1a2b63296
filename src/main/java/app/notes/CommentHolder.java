/*
 * Shows one comment under a note, using a comment view supplied by the UI library proxy instead of
 * an inflated layout. createCommentContainer builds a vertical container holding that view and a
 * divider, and the constructor finds both again by their ids. bindData passes the bean to the
 * comment view with ownership, note id and night mode. It also stores the row position as the
 * view's tag and attaches a per-holder CommentListener, which reads that tag back on delete.
 */
package app.notes;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.module.idriver.uiLib.ICommentListener;
import com.torbedor.iReader.module.idriver.uiLib.ICommentView;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.module.proxy.UiLibProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.PresenterViewHolder;
import com.torbedor.iReader.ui.model.NoteDetailCommentBean;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.NoteDetailPresenter;

public class CommentHolder extends PresenterViewHolder<View, BasePresenter, NoteDetailCommentBean> {

    /**
     * Null when the proxy supplied no comment view, because the fallback container has no child
     * with this id; bindData then does nothing.
     */
    ICommentView commentView;
    private View divider;
    /**
     * One listener per holder, reused across binds. It reaches the current position through the
     * comment view's tag, not through a captured value.
     */
    private ICommentListener commentListener = new CommentListener(this);

    public CommentHolder(Context context, BasePresenter presenter) {
        super(createCommentContainer(context, presenter), presenter);
        commentView = (ICommentView) itemView.findViewById(R.id.id_comment_view);
        divider = itemView.findViewById(R.id.id_comment_divider);
    }

    private static int resolveColor(@ColorRes int colorRes) {
        return ThemeManager.getInstance().getColor(colorRes);
    }

    /**
     * Returns an empty container when the proxy has no comment view, so callers must not expect a
     * comment view then.
     * Night mode is read once here, so a presenter change after construction does not restyle the
     * row.
     */
    private static View createCommentContainer(Context context, BasePresenter presenter) {
        boolean nightMode = presenter instanceof NoteDetailPresenter && ((NoteDetailPresenter) presenter).nightMode;
        ICommentView commentView = ProxyFactory.createProxy(UiLibProxy.class).getCommentView(context);
        if (commentView != null) {
            // The container gets 4dp of horizontal padding. The divider below is inset a further
            // 16dp on each side and is 1 pixel tall.
            int padding = Util.dipToPixel(4);
            LinearLayout container = new LinearLayout(context);
            container.setPadding(padding, 0, padding, 0);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setOrientation(LinearLayout.VERTICAL);
            container.setBackgroundColor(resolveColor(nightMode ? R.color.common_bg_night : R.color.common_bg));
            View commentContent = commentView.getCommentView();
            // The constructor looks up these ids, so they must match R.id.id_comment_view and
            // R.id.id_comment_divider there.
            commentContent.setId(R.id.id_comment_view);
            container.addView(commentContent);
            View divider = new View(context);
            divider.setId(R.id.id_comment_divider);
            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.leftMargin = layoutParams.rightMargin = Util.dipToPixel(context, 16);
            divider.setBackgroundColor(resolveColor(nightMode ? R.color.common_divider_night : R.color.common_divider));
            container.addView(divider, layoutParams);
            return container;
        } else {
            return new LinearLayout(context);
        }
    }

    @Override
    public void bindData(NoteDetailCommentBean commentBean, int position) {
        if (commentView == null) {
            return;
        }
        // The row counts as owned when the presenter reports the note as the current user's own,
        // or when this comment's author name equals the logged-in user name. An empty name never
        // matches.
        boolean isOwner =
                (presenter instanceof NoteDetailPresenter && ((NoteDetailPresenter) presenter).isOwnNote()) // 本人的笔记
                        || (!TextUtils.isEmpty(commentBean.name) && commentBean.name.equals(PluginRely.getUserName())); // 当前用户的点评
        // Without a NoteDetailPresenter, the note id falls back to an empty string.
        String noteId = presenter instanceof NoteDetailPresenter ? ((NoteDetailPresenter) presenter).noteId : "";
        // CommentListener.delete reads this tag back, so it is set on every bind before the
        // listener is attached.
        commentView.getCommentView().setTag(position);
        commentView.setData(commentBean.toCommentInfo(isOwner, noteId,
                presenter instanceof NoteDetailPresenter && ((NoteDetailPresenter) presenter).nightMode));
        commentView.setCommentListener(commentListener);
    }
}
