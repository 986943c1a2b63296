/*
 * Fills the header row of a note detail list with the author avatar, nickname, date, note text and
 * quoted passage, and wires click listeners for the avatar, the more button and the quote. Views
 * are looked up once in the constructor and refilled in bindData on every bind. The date uses a
 * separate template only when the presenter is an EinkNoteDetailPresenter reporting a closed note.
 * The bottom divider shows only when such a presenter reports comments.
 */
package app.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.adapter.PresenterViewHolder;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.EinkNoteDetailPresenter;

public class NoteDetailHeaderHolder extends PresenterViewHolder<View, BasePresenter, NoteDetailHeaderBean> {

    private CircleImageView avatarView;
    private TextView nickView;
    private TextView dateView;
    private TextView moreView;
    private TextView contentView;
    private TextView quoteView;
    private View dividerView;
    Context context;

    public NoteDetailHeaderHolder(Context context, BasePresenter presenter) {
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // resolved against any container.
        super(LayoutInflater.from(context).inflate(R.layout.eink_note_detail_head, null), presenter);
        this.context = context;
        avatarView = (CircleImageView) this.itemView.findViewById(R.id.civ_avatar);
        nickView = (TextView) this.itemView.findViewById(R.id.tv_name);
        dateView = (TextView) this.itemView.findViewById(R.id.tv_date);
        moreView = (TextView) this.itemView.findViewById(R.id.tv_more);
        contentView = (TextView) this.itemView.findViewById(R.id.tv_content);
        quoteView = (TextView) this.itemView.findViewById(R.id.tv_quote);
        dividerView = this.itemView.findViewById(R.id.view_note_header_bottom_divider);
        avatarView.setBorder(PluginRely.getColor(R.color.eink_dark), PluginRely.getDimen(R.dimen.common_divider_height));
    }

    @Override
    public void bindData(NoteDetailHeaderBean bean, int position) {
        // A null bean returns early and leaves the views showing the previous binding's content.
        if (bean == null) {
            return;
        }
        // With an avatar URL, the image loads with the default portrait as placeholder in RGB_565.
        // Without a URL, the default portrait is set directly, so a reused view does not keep an
        // earlier picture.
        if (!TextUtils.isEmpty(bean.avatar)) {
            PluginRely.loadImage(
                    avatarView, bean.avatar, 0, 0, R.drawable.svg_default_portrait,
                    ThemeManager.getInstance().getDrawable(R.drawable.svg_default_portrait), Bitmap.Config.RGB_565);
        } else {
            avatarView.setImageResource(R.drawable.svg_default_portrait);
        }
        // Listeners are created anew on each bind so they capture the current bean and position.
        avatarView.setOnClickListener(new UserProfileClickListener(this, bean));
        nickView.setText(bean.nick);
        String time = bean.time;
        // Only an EinkNoteDetailPresenter can report a closed note; for any other presenter the
        // plain time string is shown.
        boolean isNoteCloseToMe = presenter instanceof EinkNoteDetailPresenter && ((EinkNoteDetailPresenter) presenter).isClosed();
        if (isNoteCloseToMe) {
            // The template receives the time followed by two single-space arguments.
            dateView.setText(context.getResources().getString(R.string.public_note_date_and_privacy, time, " ", " "));
        } else {
            dateView.setText(time);
        }
        moreView.setOnClickListener(new NoteItemClickListener(this, bean, position));

        contentView.setText(bean.note);
        quoteView.setText(bean.content);
        quoteView.setOnClickListener(new NoteHeaderClickListener(this, bean));
        // INVISIBLE rather than GONE keeps the divider's space in the layout when there are no
        // comments.
        if (presenter instanceof EinkNoteDetailPresenter && ((EinkNoteDetailPresenter) presenter).hasComments()) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.INVISIBLE);
        }
    }
}
