/*
 * Fills rows of a bookmark list with each BookMark's summary, saved date and reading percent,
 * reusing row views through a holder kept as the view tag. When itemLayout is nonzero, it becomes
 * the title colour, and more transparent colours derived from it are used for the date, the
 * percent and the divider.
 */
package chapterlist;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import java.util.List;

public class BookMarkListAdapter extends BaseListAdapter {
    public BookMarkListAdapter(List<?> objects, int resource) {
        super(objects, resource);
    }

    class BookMarkViewHolder {
        TextView titleView;
        TextView dateView;
        TextView percentView;
        ImageView dividerView;
    }

    @SuppressLint({"DefaultLocale", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is stored as the tag at the end of every call, so a recycled convertView
        // carries one when it comes back.
        BookMarkViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pop_read_mark_item, null);//读书界面小书签
            TextView tv = (TextView) convertView.findViewById(R.id.item_content_id);
            TextView date = (TextView) convertView.findViewById(R.id.item_content_date_id);
            TextView percent = (TextView) convertView.findViewById(R.id.item_content_p_id);
            ImageView divider = (ImageView) convertView.findViewById(R.id.item_div);
            holder = new BookMarkViewHolder();
            holder.titleView = tv;
            holder.dateView = date;
            holder.percentView = percent;
            holder.dividerView = divider;
        } else {
            holder = (BookMarkViewHolder) convertView.getTag();
        }

        BookMark item = (BookMark) getItem(position);
        if (item != null) {
            // Util.mDate and Util.mDateFormatter are shared static objects, set and then read here
            // in sequence.
            Util.mDate.setTime(item.mDate);
            String date = Util.mDateFormatter.format(Util.mDate);
            String rawTitle = item.mSummary;
            boolean convertFTCToGBK = ConfigMgr.getInstance().getReadConfig().mLanguage;
            // The summary goes through core.convertStrFanJian only when the read config's
            // mLanguage flag is set.
            String title = convertFTCToGBK ? core.convertStrFanJian(rawTitle, 1) : rawTitle;
            holder.titleView.setText(title);// 内容
            holder.dateView.setText(date);
            // mPercent is a fraction: 0.1234 * 100 gives "12.34%".
            holder.percentView.setText(String.format("%.2f%%",
                    item.mPercent * 100f));
        }
        // A zero itemLayout keeps the layout's own colours. Otherwise the top byte (alpha) is
        // scaled and the RGB is kept. For 0xFF333333 the divider gets alpha (int)(255*0.1) = 25,
        // giving 0x19333333. The date and percent get (int)(255*0.5) = 127, giving 0x7F333333.
        if (itemLayout != 0) {
            holder.dividerView.setBackgroundColor(((int) ((itemLayout >>> 24) * 0.1f) << 24)
                    + (itemLayout & 0xFFFFFF));
            int sub = ((int) ((itemLayout >>> 24) * 0.5f) << 24)
                    + (itemLayout & 0xFFFFFF);
            holder.titleView.setTextColor(itemLayout);
            holder.dateView.setTextColor(sub);
            holder.percentView.setTextColor(sub);
        }

        convertView.setTag(holder);
        return convertView;
    }

}
