/*
 * Supplies bookmark rows to a list view from the list passed to the constructor. getCount and
 * getItem read that list, and getView fills a newly inflated or recycled row from the item at its
 * position. Each row's three text views are cached in a holder kept as the view's tag, so a reused
 * row skips the findViewById lookups. remove edits the caller's list directly, while clear only
 * drops the reference, after which the adapter reports zero rows.
 */
package com.torbedor.iReader.read.HighLine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class BookMarkAdapter extends BaseListAdapter {

    private ArrayList<BookMark> mBookMarks;

    public BookMarkAdapter(Context context, ArrayList<BookMark> marks) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Type code kept by the base adapter; the highlight adapter sets 3 instead.
        mType = 2;
        mBookMarks = marks;
    }

    @Override
    public int getCount() {
        return mBookMarks == null ? 0 : mBookMarks.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end, or a cleared list, gives null instead of throwing, and
        // getView then leaves the row's old text untouched.
        return mBookMarks != null && mBookMarks.size() > position ? mBookMarks.get(position) : null;
    }

    @Override
    public void remove(Object object) {
        mBookMarks.remove(object);
    }

    @Override
    public void clear() {
        // Drops the reference rather than emptying the list, so the caller's list keeps its
        // bookmarks while getCount returns 0.
        mBookMarks = null;
    }

    @SuppressLint({"DefaultLocale", "InflateParams"}) //SUPPRESS CHECKSTYLE
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookMarkHolder holder;
        if (convertView == null) {
            // A new row is inflated and its holder built only when there is no recycled view to
            // reuse.
            convertView = mInflater.inflate(R.layout.pop_read_mark_item, null);
            TextView mContent = (TextView) convertView.findViewById(R.id.item_content_id);
            TextView mDate = (TextView) convertView.findViewById(R.id.item_content_date_id);
            TextView mPercent = (TextView) convertView.findViewById(R.id.item_content_p_id);
            holder = new BookMarkHolder();
            holder.mContent = mContent;
            holder.mDate = mDate;
            holder.mPercent = mPercent;
        } else {
            holder = (BookMarkHolder) convertView.getTag();
        }
        BookMark mark = (BookMark) getItem(position);
        if (mark != null) {
            // Util.mDate and Util.mDateFormatter are shared objects reused for every row, so the
            // time is set and formatted together before the next row overwrites it.
            Util.mDate.setTime(mark.mDate);
            String date = Util.mDateFormatter.format(Util.mDate);
            holder.mContent.setText(mark.mSummary);
            holder.mDate.setText(date);
            // mPercent is a fraction of the book, so 0.1234 is shown as "12.34%".
            holder.mPercent.setText(String.format("%.2f%%", mark.mPercent * 100));
        }
        // The tag is set on both paths, so a recycled view always carries the holder read back
        // above.
        convertView.setTag(holder);
        return convertView;
    }

    class BookMarkHolder {
        TextView mDate;
        TextView mContent;
        TextView mPercent;
    }
}
