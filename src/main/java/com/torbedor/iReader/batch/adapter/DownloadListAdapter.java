/*
 * List adapter for selecting items to download. On construction it marks every chapter that is
 * already downloaded, or that the batch download manager already holds as a task, with check
 * status 2. getView reuses a row's holder through the view tag and rebinds it to the item at that
 * position. Every row is built as a ChapterViewHolder on a vertical LinearLayout, whatever the
 * item type.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.List;

public class DownloadListAdapter<T extends DownloadData> extends BaseAdapter {
    private Context context;
    private List<T> items;

    public DownloadListAdapter(Context context, List<T> listDownloadSelect) {
        this.context = context;
        this.items = listDownloadSelect;
        // The constructor iterates the list, so it needs a non-null list even though getCount
        // tolerates null.
        for (DownloadData data : this.items) {
            boolean isDownloaded = data.downloadStatus == 4;
            boolean isDowning = false;
            // Only ChapterBean items with a non-empty book id ask the download manager. A book id
            // that doesn't parse as an int, or any other exception, leaves isDowning false.
            if (!StringUtil.isNullOrEmpty(data.getBookId()) && (data instanceof ChapterBean)) {
                try {
                    isDowning = BatchDownloaderManager.instance().isTaskExist(Integer.parseInt(data.getBookId()), data.getChapterId(), data.getType());
                } catch (Exception e) {
                }
            }
            if (isDownloaded || isDowning) {
                //已下载或正在下载完成该章节
                data.mCheckStatus = 2;
            }
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        BaseItemViewHolder holder;
        DownloadData data = items.get(position);
        // A new row gets its holder stored in the view tag. A recycled convertView gets its holder
        // back from that tag, so both paths end in the same bindItem call.
        if (convertView == null) {
            holder = createItemView(context, (T) data);
            view = holder.itemView;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BaseItemViewHolder) view.getTag();
        }
        holder.bindItem(holder, data);

        return view;
    }

    /**
     * The data argument plays no part: every row is the same vertical layout with 10dp left and
     * 16dp right padding, wrapped in a ChapterViewHolder.
     */
    private BaseItemViewHolder createItemView(final Context context, T data) {
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setPadding(Util.dipToPixel(context, 10), 0, Util.dipToPixel(context, 16), 0);
        l.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ChapterViewHolder(l, context);
    }

}
