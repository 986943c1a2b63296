/*
 * Supplies highlight rows to a list view from the list given to the constructor, following the
 * same pattern as the bookmark adapter. Each row shows a highlight's summary and its remark, with
 * the two text views cached in a holder stored as the view's tag. remove edits the caller's list
 * directly, while clear only drops the reference so the adapter reports zero rows.
 */
package com.torbedor.iReader.read.HighLine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;

import java.util.ArrayList;

public class HighLightAdapter extends BaseListAdapter {

    private ArrayList<BookHighLight> mHighLights;

    public HighLightAdapter(Context context, ArrayList<BookHighLight> hls) {
        // Type code kept by the base adapter; the bookmark adapter uses 2.
        mType = 3;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mHighLights = hls;
    }

    @Override
    public int getCount() {
        return mHighLights == null ? 0 : mHighLights.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end, or a cleared list, yield null, and getView then leaves the
        // recycled row's text unchanged.
        return mHighLights != null && mHighLights.size() > position ? mHighLights.get(position) : null;
    }

    @Override
    public void remove(Object object) {
        mHighLights.remove(object);
    }

    @Override
    public void clear() {
        // Only the reference is dropped; the caller's list itself is left unchanged.
        mHighLights = null;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HighLightHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pop_read_high_lighter_item, null);
            TextView mSummary = (TextView) convertView.findViewById(R.id.item_content_id);
            TextView mRemark = (TextView) convertView.findViewById(R.id.read_note);
            TextView note = (TextView) convertView.findViewById(R.id.item_content_p_id);
            // The label text never changes, so it is written once at inflation, and this view is
            // not kept in the holder.
            note.setText(convertView.getResources().getString(R.string.read_bz) + " :");
            holder = new HighLightHolder();
            holder.mSummary = mSummary;
            holder.mRemark = mRemark;
        } else {
            holder = (HighLightHolder) convertView.getTag();
        }
        BookHighLight light = (BookHighLight) getItem(position);
        // A null item leaves the previous contents of a recycled row in place.
        if (light != null) {
            holder.mSummary.setText(light.summary);
            holder.mRemark.setText(light.remark);
        }
        convertView.setTag(holder);
        return convertView;
    }

    class HighLightHolder {
        TextView mSummary;
        TextView mRemark;
    }
}
