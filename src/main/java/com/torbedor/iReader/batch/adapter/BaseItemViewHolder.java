/*
 * Base for list row holders that each bind one DownloadData item; DownloadListAdapter calls
 * bindItem, passing the holder itself, on every getView.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.torbedor.iReader.batch.model.DownloadData;

abstract class BaseItemViewHolder<T extends DownloadData> extends RecyclerView.ViewHolder {

    BaseItemViewHolder(LinearLayout itemView, Context context) {
        super(itemView);

    }

    /**
     * 数据绑定
     */
    abstract  void bindItem(BaseItemViewHolder holder, T bean);

    abstract boolean accepts(T data);
}
