/*
 * Fills a shared download row for one chapter: it hides the cover, size, progress and subtitle,
 * shows the chapter name as the title, and shows a grey status line with the duration and size. It
 * wires the checkbox, row click and delete icon to listeners that call back through this
 * renderer's listener, and edit mode shifts the row and shows the checkbox.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

class ChapterItemRenderer extends DownloadItemViewHolder<ChapterBean> {
    private static final String DURATION_LABEL = "时长 ";
    private int paddingPx;

    ChapterItemRenderer(Context context, DownloadItemLayout itemView) {
        super(context, itemView);
    }

    @Override
    void bindItem(DownloadItemViewHolder holder, ChapterBean bean, boolean inEditMode) {
        // Padding is set on every bind, so a view earlier laid out for another kind of item gets
        // chapter spacing again.
        holder.itemLayout.setPadding(SPACING_LARGE, SPACING_SMALL, 0, SPACING_SMALL);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#FFFFFF")));
        holder.itemView.setBackgroundDrawable(stateListDrawable);
        holder.checkBox.setListener(new ChapterCheckListener(this, bean));
        holder.itemView.setOnClickListener(new ChapterItemClickListener(this, inEditMode, bean, holder));
        holder.checkBox.setState(bean.getCheckedStatus());

        if (inEditMode) {
            // The shift matches the album renderer's: MANAGE_VIEW_HEIGHT in edit mode, and a reset
            // to 0 otherwise so reused views don't keep the offset.
            holder.itemLayout.setTranslationX(MANAGE_VIEW_HEIGHT);
        } else {
            holder.itemLayout.setTranslationX(0);
        }
        holder.checkBox.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        holder.sizeView.setVisibility(View.GONE);
        holder.coverView.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.subtitleView.setVisibility(View.GONE);
        holder.titleView.setText(bean.mChapterName);
        // The status text is "时长 " plus the formatted duration, then four spaces and the formatted
        // file size. An empty mSize counts as 0 bytes; a non-numeric mSize makes parseLong throw.
        String sb = DURATION_LABEL + Util.getFormatDuration(bean.mDuration);
        // The text size (12dip) and grey colour are set on each bind, because the same status view
        // may carry other styling from an earlier bind.
        holder.statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        holder.statusView.setTextColor(0xff808080);
        holder.statusView.setText(sb + "    " + Util.fastFileSizeToM(StringUtil.isEmpty(bean.mSize) ? 0 : Long.parseLong(bean.mSize)));
        holder.iconView.setVisibility(inEditMode ? View.INVISIBLE : View.VISIBLE);
        // In edit mode the icon is invisible, so this delete listener can only be reached outside
        // edit mode.
        holder.iconView.setOnClickListener(new ChapterDeleteListener(this, bean));
        // The divider height is set through its current layout params, whereas the album renderer
        // hides the divider.
        holder.divider.getLayoutParams().height = LINE_LIMIT;
    }

}
