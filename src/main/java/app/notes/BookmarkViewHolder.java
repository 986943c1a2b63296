/*
 * Holder for a bookmark row. The constructor inflates the row and tints the bookmark and more
 * icons. bindData shows the formatted date and the summary, converted when the reading language
 * flag is set. Each bind attaches fresh listeners: a tap on the row goes through
 * BookmarkItemClickListener, and a tap on moreIcon goes through BookmarkMoreClickListener, which
 * reads moreIcon's size from this holder to place its popup.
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
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.adapter.PresenterViewHolder;

public class BookmarkViewHolder extends PresenterViewHolder<View, BasePresenter, BookMark> {


    private ImageView bookmarkIcon;
    private TextView dateView;
    ImageView moreIcon;
    private TextView contentView;


    public BookmarkViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.item_read_bookmark, parent, false));

        bookmarkIcon = itemView.findViewById(R.id.bookmark_iv);
        dateView = itemView.findViewById(R.id.date_tv);
        moreIcon = itemView.findViewById(R.id.more_iv);
        contentView = itemView.findViewById(R.id.content_tv);

        // The icons are built once here because they do not depend on the bound bookmark; the
        // bookmark icon uses the light colour at 16dp.
        bookmarkIcon.setImageDrawable(BM.getVectorDrawable(R.drawable.svg_add_mark,
                PluginRely.getColor(R.color.eink_light), PluginRely.getDimen(R.dimen.dp_16)));

        int moreIconSize = PluginRely.getDimen(R.dimen.dp_20);
        Drawable drawableMore = BM.getVectorDrawable(R.drawable.svg_more,
                PluginRely.getColor(R.color.eink_dark),
                moreIconSize);
        // Bounds are set to the same square size the drawable was created with.
        drawableMore.setBounds(0, 0, moreIconSize, moreIconSize);
        moreIcon.setImageDrawable(drawableMore);
    }

    @Override
    public void bindData(BookMark bookMark, int position) {
        String dateString = Util.getFormatTimeForUgc(bookMark.mDate);
        String contentS = bookMark.mSummary;
        // When mLanguage is true, the summary passes through core.convertStrFanJian with mode 1
        // before display; the date is never converted.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            contentS = core.convertStrFanJian(contentS, 1);
        }
        contentView.setText(contentS);
        dateView.setText(dateString);
        // The row uses the base class's view field, and the more icon gets its own listener, so
        // the two taps are reported separately.
        view.setOnClickListener(new BookmarkItemClickListener(this, bookMark, position));
        moreIcon.setOnClickListener(new BookmarkMoreClickListener( this, bookMark, position));
    }


}
