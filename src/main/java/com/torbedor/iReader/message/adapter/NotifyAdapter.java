/*
 * Shows notification messages in a RecyclerView: createHolder inflates item_msg_notify, bindHolder
 * fills title, description and time from the MessageItem at the position, then attaches a
 * NotifyClickListener that reports clicks to the adapter's itemClickListener.
 */
package com.torbedor.iReader.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chapterlist.BaseRecyclerAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.message.data.MessageItem;

public class NotifyAdapter extends BaseRecyclerAdapter {

    public NotifyAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NotifyHolder createHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it;
        // RecyclerView attaches it itself.
        View view = inflater.inflate(R.layout.item_msg_notify, parent, false);
        return new NotifyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes NotifyHolder instances.
        bindHolder((NotifyHolder) holder, position);
    }

    public void bindHolder(NotifyHolder holder, final int position) {
        MessageItem item = (MessageItem) getItem(position);
        // A new listener is set on each bind, so the item and position it reports match the
        // current binding of a reused row.
        holder.bind(item);
        // 单击某条item，取出对应的消息
        holder.itemView.setOnClickListener(new NotifyClickListener(this, item, position));
    }

    class NotifyHolder extends RecyclerView.ViewHolder {

        View redPointView;
        TextView titleView;
        TextView descView;
        TextView timeView;

        public NotifyHolder(View itemView) {
            super(itemView);
            redPointView = itemView.findViewById(R.id.redpoint_view);
            titleView = (TextView) itemView.findViewById(R.id.title_tv);
            descView = (TextView) itemView.findViewById(R.id.desc_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
        }

        public void bind(MessageItem item) {
            // INVISIBLE, not GONE, keeps the dot's space in the layout on read rows.
            redPointView.setVisibility(item.isRead ? View.INVISIBLE : View.VISIBLE);
            titleView.setText(item.title);
            descView.setText(item.content);
            timeView.setText(item.publishTime);
        }
    }
}
