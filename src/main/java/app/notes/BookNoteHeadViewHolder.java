/*
 * Shows one book as a header row. The constructor inflates the layout and caches the cover, name
 * and author views. bindData fills those views from a restore response and installs a listener
 * that reports the row to the holder's callback.
 */
package app.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.iReader.ui.view.widget.BookCoverView;
import com.torbedor.iReader.ui.adapter.PresenterViewHolder;

public class BookNoteHeadViewHolder extends PresenterViewHolder<View, BasePresenter, CRestoreRsp> {

    BookCoverView coverView;
    TextView nameView;
    TextView authorView;

    public BookNoteHeadViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.item_book_note_head, parent, false));
        coverView = itemView.findViewById(R.id.book_view);
        nameView = itemView.findViewById(R.id.book_name);
        authorView = itemView.findViewById(R.id.author);
    }

    @Override
    public void bindData(CRestoreRsp rsp, int position) {
        coverView.setStyle(4);
        // The cover is requested only when converting mBookUnique gives a positive id.
        int id = Util.convertStr2Int(rsp.mBookUnique);
        if (id > 0) {
            coverView.setCover(24, id);
        }
        authorView.setText(rsp.mAuthor);
        nameView.setText(rsp.mBookName);

        // A new listener is made on each bind, so a tap reports the response and position of the
        // current binding.
        itemView.setOnClickListener(new BookNoteHeadClickListener(this, rsp, position));

    }
}
