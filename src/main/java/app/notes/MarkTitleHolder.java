/*
 * Section-title row that shows an IdeaItem's chapter name in an inflated layout and has no
 * listeners.
 */
package app.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.ui.adapter.PresenterViewHolder;
import com.torbedor.iReader.ui.presenter.BasePresenter;

public class MarkTitleHolder extends PresenterViewHolder<View, BasePresenter, IdeaItem> {

    private TextView titleView;

    public MarkTitleHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.item_read_mark_title, parent, false));
        titleView = (TextView) itemView.findViewById(R.id.title_tv);
    }

    @Override
    public void bindData(IdeaItem item, int position) {
        // Only chapterName is used. A null name shows empty text, because TextView treats null
        // text as empty.
        String title = item.chapterName;
        titleView.setText(title);
    }
}
