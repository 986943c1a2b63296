/*
 * Renders one book-line note row from an IdeaItem. The constructor inflates the row layout and
 * tints its two icons once, and bindData fills the quoted text and the date on each bind. The row
 * and its more icon each get a new listener per bind; the listener captures the item and position
 * and reports clicks to the holder's callback.
 */
package app.notes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.adapter.PresenterViewHolder;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class BookLineHolder extends PresenterViewHolder<View, BasePresenter, IdeaItem> {

    private ImageView labelIcon;
    private TextView dateView;
    /**
     * Package-visible so BookLineMoreClickListener can read the icon's width and height when it
     * works out a popup anchor.
     */
    ImageView moreIcon;
    private TextView quoteView;

    public BookLineHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.item_read_bookline, parent, false));
        labelIcon = (ImageView) itemView.findViewById(R.id.label_iv);
        dateView = (TextView) itemView.findViewById(R.id.date_tv);
        moreIcon = (ImageView) itemView.findViewById(R.id.more_iv);
        quoteView = (TextView) itemView.findViewById(R.id.quotation_tv);

        // The icons are set up in the constructor rather than in bindData because their look does
        // not depend on the item, so recycled rows keep them.
        labelIcon.setImageDrawable(BM.getVectorDrawable(R.drawable.svg_read_line, PluginRely.getColor(R.color.eink_light), PluginRely.getDimen(R.dimen.dp_16)));
        int size = PluginRely.getDimen(R.dimen.dp_20);
        Drawable icon = BM.getVectorDrawable(R.drawable.svg_more, PluginRely.getColor(R.color.eink_dark), size);
        // The bounds use the same 20dp size that the drawable was built with.
        icon.setBounds(0, 0, size, size);
        moreIcon.setImageDrawable(icon);
    }

    @Override
    public void bindData(IdeaItem item, int position) {
        String content = item.summary;
        // When the reader's language flag is set, the summary goes through the native converter
        // with mode 1 before display. Otherwise the raw summary is shown.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            content = core.convertStrFanJian(content, 1);
        }
        quoteView.setText(content);

        // item.style is the value passed to the formatter as the timestamp.
        String date = Util.getFormatTimeForUgc(item.style);
        dateView.setText(date);

        // New listeners replace the previous ones on each bind, so a recycled row never reports a
        // stale item or position.
        view.setOnClickListener(new BookLineItemClickListener(this, item, position));
        moreIcon.setOnClickListener(new BookLineMoreClickListener(this, item, position));
    }
}
