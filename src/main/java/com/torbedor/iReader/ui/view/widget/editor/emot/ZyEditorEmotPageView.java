/*
 * Renders one page of a pack: a slice of the pack's sticker_info list, split into
 * ZyEditorEmotPageLineView rows, with an optional one-line buy prompt above them. The constructor
 * only stores the slice and sizes; initView, called by the pager adapter when the page is
 * instantiated, creates the children once. Layout centers the block of rows vertically within the
 * space left after the top and bottom margins, and updateAsset adds or removes the prompt when the
 * pack's buy state changes.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情界面列表  单个pack 一页
 */
public class ZyEditorEmotPageView extends ViewGroup {
    private Context context;
    private EmotPackInfo packInfo;
    private List<EmotInfo> emotInfos;
    private List<ZyEditorEmotPageLineView> lineViews;
    private TextView buyPrompt;
    private int buyPromptColor;
    private int marginHor;
    private int itemWidth;
    private int extraMargin;

    /**
     * An invalid range leaves packInfo null, which updateAsset checks. Example: with 10 stickers,
     * start 8 and end 10 are accepted, while end 11 is rejected.
     */
    public ZyEditorEmotPageView(Context context, EmotPackInfo pack, int startIndex, int endIndex) {
        super(context);
        if ((pack != null) && (pack.sticker_info != null) && (startIndex >= 0)
                && (endIndex > startIndex) && (endIndex <= pack.sticker_info.size())) {
            this.context = context;
            this.packInfo = pack;
            // subList is a view backed by the pack's list, not a copy.
            emotInfos = this.packInfo.sticker_info.subList(startIndex, endIndex);
            initParams();
            return;
        }
    }

    private void initParams() {
        buyPromptColor = APP.getResources().getColor(R.color.editor_emot_buy_prompt);
        marginHor = (packInfo.type == 0) ? ZyEditorUiUtil.MARGIN_HOR_EMOT_CHAR : ZyEditorUiUtil.MARGIN_HOR_EMOT_IMG;
        // Uses the same formula as the line view so the column spacing in onMeasure matches the
        // actual item width.
        itemWidth = Util.dipToPixel2(APP.getAppContext(), (packInfo.edit_width / 3));
    }

    public void initView() {
        // Once the rows exist, repeated calls from the pager do nothing.
        if ((lineViews != null) && (lineViews.size() > 0)) {
            return;
        }

        if (ZyEditorHelper.isNeedBuy(packInfo)) {
            buyPrompt = createBuyPrompt();
            if (buyPrompt != null) {
                addView(buyPrompt);
            }
        }

        lineViews = new ArrayList<>();
        List<EmotInfo> lineInfos = new ArrayList<>();
        ZyEditorEmotPageLineView line;
        if (packInfo.type == 0) {
            for (EmotInfo info : emotInfos) {
                // Type 0 starts a new line whenever an item's row field differs from the first
                // item of the current line.
                if ((lineInfos.size() > 0) && (info.row != lineInfos.get(0).row)) {
                    line = new ZyEditorEmotPageLineView(context, packInfo, lineInfos);
                    addView(line);
                    lineViews.add(line);
                    lineInfos = new ArrayList<>();
                }

                lineInfos.add(info);
            }
        } else {
            for (EmotInfo info : emotInfos) {
                // Other types flush a line once it holds col items. Example: col 4 and 10 items
                // give lines of 4 and 4, then a final line of 2.
                if (lineInfos.size() == packInfo.col) {
                    line = new ZyEditorEmotPageLineView(context, packInfo, lineInfos);
                    addView(line);
                    lineViews.add(line);
                    lineInfos = new ArrayList<>();
                }

                lineInfos.add(info);
            }
        }

        // The final line holds whatever items remain after the loop.
        line = new ZyEditorEmotPageLineView(context, packInfo, lineInfos);
        addView(line);
        lineViews.add(line);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (packInfo.type == 1) {
            // For type 1, the width left after both margins and all items is split into 2 × (col −
            // 1) parts, and each side margin shrinks by one part. Example: width 500, marginHor
            // 40, col 4, itemWidth 100 give (500 − 480) / 6 = 3.
            extraMargin = (width - (marginHor * 2 + (packInfo.col * itemWidth))) / ((packInfo.col - 1) * 2);
        } else {
            extraMargin = 0;
        }
        // Continuing the example, each child gets 500 − (40 − 3) × 2 = 426 px.
        int childSpec = MeasureSpec.makeMeasureSpec((width - ((marginHor - extraMargin) * 2)), MeasureSpec.EXACTLY);

        if (buyPrompt != null) {
            measureChild(buyPrompt, childSpec, heightMeasureSpec);
        }

        int lineSize = lineViews.size();
        for (int i = 0; i < lineSize; i++) {
            measureChild(lineViews.get(i), childSpec, heightMeasureSpec);
        }

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The page takes exactly the size offered by the parent's specs.
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same horizontal inset as onMeasure.
        int itemLeft = marginHor - extraMargin;
        int itemRight = getMeasuredWidth() - (marginHor - extraMargin);

        // 1.layout buyPrompt
        int top;
        if (buyPrompt != null) {
            top = ZyEditorUiUtil.getMarginBuyPrompt();
            // Centers the prompt horizontally between the insets, keeping its right edge at
            // itemRight.
            int offsetX = (itemRight - itemLeft - buyPrompt.getMeasuredWidth()) / 2;
            buyPrompt.layout(offsetX + itemLeft, top, itemRight, top + buyPrompt.getMeasuredHeight());

            // The rows start below the prompt, with the prompt margin both above and below it.
            top = top + (buyPrompt.getMeasuredHeight() + ZyEditorUiUtil.getMarginBuyPrompt());
        } else {
            top = ZyEditorUiUtil.getMarginEmotTop();
        }

        // 2.layout emot
        int margin = (packInfo.type == 0) ? ZyEditorUiUtil.PADDING_ROW_EMOT_CHAR :
                ((int) (lineViews.get(0).getMeasuredHeight() * ZyEditorUiUtil.getRateRowEmotImg()));
        // Free height assumes packInfo.row lines at the first line's height, with margins between
        // them and the bottom margin removed, even when this page has fewer lines.
        int offsetY = getMeasuredHeight() - top - lineViews.get(0).getMeasuredHeight() * packInfo.row
                - (packInfo.row - 1) * margin - ZyEditorUiUtil.getMarginEmotBottom();
        if (offsetY > 0) {
            // Shifting by half the free space centers the block of rows.
            top = top + offsetY / 2;

            // 3.reset offset Y of buyPrompt
            if (buyPrompt != null) {
                // Re-centers the prompt vertically in the space above the shifted rows.
                int desTop = (top - buyPrompt.getMeasuredHeight()) / 2;
                buyPrompt.layout(buyPrompt.getLeft(), desTop, buyPrompt.getRight(), desTop + buyPrompt.getMeasuredHeight());
            }
        }

        for (int i = 0, size = lineViews.size(); i < size; i++) {
            // Rows are stacked with a constant margin between them.
            lineViews.get(i).layout(itemLeft, top, itemRight, top + lineViews.get(i).getMeasuredHeight());
            top = top + lineViews.get(i).getMeasuredHeight() + margin;
        }
    }

    private TextView createBuyPrompt() {
        if (StringUtil.isEmpty(packInfo.desc1)) {
            return null;
        }

        TextView view = new TextView(context);
        // The plain setTextSize call uses sp units.
        view.setTextSize(12);
        view.setTextColor(buyPromptColor);
        view.setText(packInfo.desc1);
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    /**
     * Keeps the prompt in step with isNeedBuy: it is created lazily when needed, and detached and
     * dropped when no longer needed.
     */
    public void updateAsset() {
        if (packInfo == null) {
            return;
        }

        if (ZyEditorHelper.isNeedBuy(packInfo)) {
            if (buyPrompt == null) {
                buyPrompt = createBuyPrompt();
            }

            // The parent check stops the same prompt from being added twice.
            if ((buyPrompt != null) && (buyPrompt.getParent() == null)) {
                addView(buyPrompt);
                invalidate();
            }
        } else {
            if ((buyPrompt != null) && (buyPrompt.getParent() != null)) {
                ((ViewGroup) buyPrompt.getParent()).removeView(buyPrompt);
                buyPrompt = null;
                invalidate();
            }
        }
    }
}
