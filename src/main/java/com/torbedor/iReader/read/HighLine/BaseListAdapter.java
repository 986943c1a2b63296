package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * Base of the reader's bookmark and highlight lists: the kind of list (mType), its context and
 * inflater, and removing one item or all.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected int mType;
    protected Context mContext;
    protected LayoutInflater mInflater;

    public int getType() {
        return mType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract void remove(Object object);

    public abstract void clear();
}
