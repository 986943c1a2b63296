package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * A chapter row of the selection list: check box, name and size. Rows that are downloaded or
 * queued (check state 2) cannot be checked; a check change is broadcast
 * ("action_batch_download_check") so the screen counts the selection again.
 */
class ChapterViewHolder extends BaseItemViewHolder<ChapterBean> implements ThreeStateCheckBox.StateChangeListener {
    private final ThreeStateCheckBox checkBox;
    private final TextView nameView;
    private final TextView sizeView;
    private ChapterBean bean;

    ChapterViewHolder(LinearLayout itemView, Context context) {
        super(itemView, context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        checkBox = new ThreeStateCheckBox(context);
        nameView = new TextView(context);
        sizeView = new TextView(context);
        row.addView(checkBox);
        row.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(sizeView);
        itemView.addView(row);
        checkBox.setListener(this);
        itemView.setOnClickListener(new RowClick(this));
    }

    @Override
    void bindItem(BaseItemViewHolder holder, ChapterBean item) {
        bean = item;
        nameView.setText(item.mChapterName);
        sizeView.setText(Util.fastFileSizeToM(StringUtil.isEmpty(item.mSize) ? 0 : Long.parseLong(item.mSize)));
        checkBox.setState(item.getCheckedStatus());
        checkBox.setEnabled(item.getCheckedStatus() != 2);
    }

    @Override
    boolean accepts(ChapterBean data) {
        return data != null;
    }

    @Override
    public void onCheckedChanged(boolean checked) {
        if (bean == null || bean.getCheckedStatus() == 2) {
            return;
        }
        bean.setCheckStatus(checked ? 1 : 0);
        ActionManager.sendBroadcast(new Intent("action_batch_download_check"));
    }

    static final class RowClick implements View.OnClickListener {
        private final ChapterViewHolder holder;

        RowClick(ChapterViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (holder.bean != null && holder.bean.getCheckedStatus() != 2) {
                if (holder.checkBox.toggleCheck()) {
                    holder.onCheckedChanged(holder.checkBox.getState() == 1);
                }
            }
        }
    }
}
