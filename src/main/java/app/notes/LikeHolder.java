/*
 * Shows one user who liked a note as an avatar and a nickname, in a row built in code instead of
 * inflated. createLikeLayout fixes the day or night styling once, from the presenter, and the
 * constructor finds the two views again by the ids set there. bindData loads the avatar, sets the
 * name and attaches a listener that opens that user's profile through the stored context.
 */
package app.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.adapter.PresenterViewHolder;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.ui.model.NoteDetailLikeBean;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.presenter.NoteDetailPresenter;

public class LikeHolder extends PresenterViewHolder<View, BasePresenter, NoteDetailLikeBean> {

    /**
     * Kept so LikeProfileClickListener can cast it to an Activity when it opens a profile.
     */
    Context context;
    private CircleImageView avatar;
    private TextView nameView;

    public LikeHolder(Context context, BasePresenter presenter) {
        super(createLikeLayout(context, presenter), presenter);
        this.context = context;
        avatar = (CircleImageView) itemView.findViewById(R.id.id_like_avatar);
        nameView = (TextView) itemView.findViewById(R.id.id_like_name);
    }

    private static int resolveColor(@ColorRes int colorRes) {
        return ThemeManager.getInstance().getColor(colorRes);
    }

    private static View createLikeLayout(Context context, BasePresenter presenter) {
        // Night mode is read only at construction, so changing it on the presenter later does not
        // restyle existing rows.
        boolean nightMode = presenter instanceof NoteDetailPresenter && ((NoteDetailPresenter) presenter).nightMode;
        int paddingX = PluginRely.getDimen(R.dimen.dp_20);
        int paddingY = PluginRely.getDimen(R.dimen.dp_16);

        LinearLayout container = new LinearLayout(context);
        container.setPadding(paddingX, paddingY, paddingX, paddingY);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The background, the avatar mask and the name colour all switch between day and night
        // resources on this one flag.
        container.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(nightMode ? R.drawable.bg_list_item_night : R.drawable.bg_list_item));

        int avatarSize = PluginRely.getDimen(R.dimen.dp_32);
        CircleImageView avatar = new CircleImageView(context);
        // In night mode the circular avatar is drawn with a mask.
        avatar.setNeedMask(nightMode);
        avatar.setId(R.id.id_like_avatar);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(avatar, layoutParams);

        TextView nameView = new TextView(context);
        nameView.setId(R.id.id_like_name);
        // The dimension is already in pixels, so the unit is px and the size is not scaled a
        // second time.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginRely.getDimen(R.dimen.sp_16));
        nameView.setTextColor(resolveColor(nightMode ? R.color.common_accent_primary_night : R.color.common_text_primary));
        // Font padding is turned off and the name kept to one line. Both the name and the 32dp
        // avatar are centred vertically in the row.
        nameView.setIncludeFontPadding(false);
        nameView.setSingleLine(true);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.gravity = Gravity.CENTER_VERTICAL;
        nameParams.leftMargin = PluginRely.getDimen(R.dimen.dp_8);
        container.addView(nameView, nameParams);

        return container;
    }

    @Override
    public void bindData(NoteDetailLikeBean like, int position) {
        // A null bean leaves the row showing whatever it showed before.
        if (like == null) {
            return;
        }
        // An empty avatar URL sets the default portrait directly. Otherwise the image is loaded
        // with the default portrait passed as both a resource and a drawable, decoded as RGB_565.
        if (!TextUtils.isEmpty(like.avatar)) {
            PluginRely.loadImage(avatar, like.avatar, 0, 0, R.drawable.svg_default_portrait, ThemeManager.getInstance().getDrawable(R.drawable.svg_default_portrait), Bitmap.Config.RGB_565);
        } else {
            avatar.setImageResource(R.drawable.svg_default_portrait);
        }
        nameView.setText(like.nick);
        // A new listener is attached on each bind, so a recycled row opens the profile of the user
        // it now shows.
        itemView.setOnClickListener(new LikeProfileClickListener(this, like));
    }
}
