/*
 * Holder for a bookmark section title row. It inflates the title layout once, and each bind writes
 * the bookmark's chapter name into the title text view.
 */
package app.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.adapter.PresenterViewHolder;

public class BookmarkTitleViewHolder extends PresenterViewHolder<View, BasePresenter, BookMark> {

    TextView titleView;

    public BookmarkTitleViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.item_read_mark_title, parent, false));
        titleView = itemView.findViewById(R.id.title_tv);
    }

    @Override
    public void bindData(BookMark bookMark, int position) {
        // Only the chapter name is used, and no click listener is set, so title rows are never
        // reported to the callback.
        titleView.setText(bookMark.mChapterName);
    }

}
