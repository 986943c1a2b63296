/*
 * Shows the head of a note detail page: author avatar and name, date with an optional privacy
 * marker, the note text and the quoted passage. The constructor inflates the layout and applies
 * day or night colours once, from the presenter's nightMode flag. bindData fills the views and
 * attaches new listeners to the avatar, the more icon and the quote. It also posts
 * MaxLinesRunnable, which together with HeightRunnable measures the fully expanded header and
 * stores its height in the presenter.
 */
package app.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.ui.adapter.PresenterViewHolder;
import com.torbedor.iReader.ui.model.NoteDetailHeaderBean;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.NoteDetailPresenter;

public class NoteHeaderHolder extends PresenterViewHolder<View, BasePresenter, NoteDetailHeaderBean> {

    /**
     * Used by ProfileClickListener, which casts it to an Activity, and for formatting the date
     * string in bindData.
     */
    Context context;
    private CircleImageView avatar;
    private TextView nameView;
    private TextView dateView;
    private ImageView privacyIcon;
    private ImageView moreIcon;
    /**
     * Package-visible so MaxLinesRunnable can lift its line limit.
     */
    TextView contentView;
    private TextView quoteView;
    private View headDivider;
    private View bottomDivider;

    public NoteHeaderHolder(Context context, BasePresenter presenter) {
        // Inflated with a null parent, so the layout parameters on the XML root are not applied at
        // inflation.
        super(LayoutInflater.from(context).inflate(R.layout.item_note_detail_head, null), presenter);

        this.context = context;

        avatar = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        dateView = (TextView) itemView.findViewById(R.id.tv_date);
        privacyIcon = (ImageView) itemView.findViewById(R.id.iv_privacy);
        moreIcon = (ImageView) itemView.findViewById(R.id.iv_more);
        contentView = (TextView) itemView.findViewById(R.id.tv_content);
        quoteView = (TextView) itemView.findViewById(R.id.tv_quote);
        headDivider = itemView.findViewById(R.id.view_note_head_divider);
        bottomDivider = itemView.findViewById(R.id.view_note_header_bottom_divider);

        // The icons are tinted only in night mode; in day mode they keep their drawn colours.
        if (isNightMode()) {
            moreIcon.setColorFilter(resolveColor(R.color.nightReadIcon));
            privacyIcon.setColorFilter(resolveColor(R.color.nightReadIcon));
        }
        avatar.setNeedMask(isNightMode());
        itemView.setBackgroundColor(resolveColor(isNightMode() ? R.color.nightReadLayout : R.color.white));
        nameView.setTextColor(resolveColor(isNightMode() ? R.color.common_text_primary_night : R.color.common_text_primary));
        dateView.setTextColor(isNightMode() ? resolveColor(R.color.common_text_tertiary_night) : resolveColor(R.color.common_text_tertiary));
        contentView.setTextColor(resolveColor(isNightMode() ? R.color.common_text_secondary_night : R.color.common_text_secondary));
        quoteView.setTextColor(isNightMode() ? resolveColor(R.color.common_text_tertiary_night) : resolveColor(R.color.common_text_tertiary));
        headDivider.setBackgroundColor(resolveColor(isNightMode() ? R.color.common_divider_night : R.color.common_divider));
        bottomDivider.setBackgroundColor(resolveColor(isNightMode() ? R.color.black : R.color.common_bg_dark));
    }

    private int resolveColor(@ColorRes int colorRes) {
        return ThemeManager.getInstance().getColor(colorRes);
    }

    /**
     * Reads the flag on every call, but it is called only from the constructor, so the colours
     * reflect night mode at construction time.
     */
    private boolean isNightMode() {
        return presenter instanceof NoteDetailPresenter && ((NoteDetailPresenter) presenter).nightMode;
    }

    @Override
    public void bindData(NoteDetailHeaderBean header, int position) {
        // A null header leaves the previous content in place.
        if (header == null) {
            return;
        }
        if (!TextUtils.isEmpty(header.avatar)) {
            PluginRely.loadImage(avatar, header.avatar, 0, 0, R.drawable.svg_default_portrait, ThemeManager.getInstance().getDrawable(R.drawable.svg_default_portrait), Bitmap.Config.RGB_565);
        } else {
            avatar.setImageResource(R.drawable.svg_default_portrait);
        }
        avatar.setOnClickListener(new ProfileClickListener(this, header));

        nameView.setText(header.nick);

        String publishTimeAndPrivacy = header.time;
        // A closed note shows the privacy icon and formats the date through the privacy string
        // resource, passing the time and then two single spaces. An open note hides the icon and
        // shows the bare time.
        boolean closed = presenter instanceof NoteDetailPresenter && ((NoteDetailPresenter) presenter).isClosed();
        if (closed) { // 私密笔记
            privacyIcon.setVisibility(View.VISIBLE);
            dateView.setText(context.getResources().getString(R.string.public_note_date_and_privacy, publishTimeAndPrivacy, " ", " "));
        } else {
            privacyIcon.setVisibility(View.GONE);
            dateView.setText(publishTimeAndPrivacy);
        }

        moreIcon.setOnClickListener(new NoteHeaderMoreClickListener(this, header, position));

        contentView.setText(header.note);
        // Posted instead of run at once, so the line limit is lifted after the new text is set.
        // HeightRunnable then reads the height on a later pass.
        contentView.post(new MaxLinesRunnable(this));

        quoteView.setText(header.content);
        // Tapping the quote opens the book at the header's start position.
        quoteView.setOnClickListener(new QuoteClickListener(this, header));
    }

}
