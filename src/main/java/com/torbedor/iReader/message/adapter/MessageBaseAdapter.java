/*
 * Base ListView adapter for the message center over a list of string-keyed maps. getView reuses
 * the supplied row or inflates layoutId, then calls the subclass hooks initHolder and bindItem in
 * that order for every row, so subclasses find their child views before filling them. A null list
 * is treated as empty.
 */
package com.torbedor.iReader.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 消息中心基础类
 */
public abstract class MessageBaseAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int layoutId;
    private List<? extends java.util.Map<String, ?>> data;
    public boolean checkable;

    public MessageBaseAdapter(Context context, List<? extends java.util.Map<String, ?>> data, int layoutId) {
        this.data = data;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when there is no list at all.
        return data == null ? null : (Map<String, ?>) data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent, layoutId);
    }

    public List<? extends java.util.Map<String, ?>> getData() {
        return data;
    }

    public void setData(List<? extends java.util.Map<String, ?>> data) {
        this.data = data;
    }


    /**
     * 如果TextView中的字符全为空格，则隐藏此TV
     */
    public boolean hideIfEmpty(TextView contentView) {
        // A null view reports true, as though hidden, without touching anything.
        if (contentView == null) {
            return true;
        }
        boolean hide = false;
        String content = contentView.getText().toString();
        int length = content.length();
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (content.charAt(i) == ' ') {
                count++;
            }
        }
        // Only the space character counts, and empty text also hides: "  " gives count 2 of length
        // 2 and is hidden, " a" gives 1 of 2 and stays. Nothing here makes the view visible again.
        if (count == length) {
            contentView.setVisibility(View.GONE);
            hide = true;
        }
        return hide;
    }

    private View getItemView(int position, View convertView, ViewGroup parent,
                             int layoutId) {
        if (null == convertView) {
            // Inflates with a null root, so the layout's root params are ignored.
            convertView = inflater.inflate(layoutId, null);
        }
        initHolder(convertView);
        bindItem(position, convertView);
        return convertView;
    }

    public abstract void bindItem(int position, View convertView);

    public abstract void initHolder(View view);

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
}
