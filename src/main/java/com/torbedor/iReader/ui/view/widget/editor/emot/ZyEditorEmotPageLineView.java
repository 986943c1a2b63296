/*
 * Lays out one row of emoticons inside a page, placing each EmotInfo as a child from left to right
 * at equal widths. Type 0 packs show text cells, at most four per row, with the column count
 * chosen from the first item's style; other types show an inflated icon-and-name item sized from
 * the pack's edit_width and edit_height, using the pack's col as the column count. A click on any
 * cell walks up the view parents to the enclosing ZyEditorView and hands it the pack and the
 * clicked item.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情界面列表  单个pack 一行
 */
public class ZyEditorEmotPageLineView extends ViewGroup implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private EmotPackInfo packInfo;
    private List<EmotInfo> emotInfos;
    private List<View> childViews;
    private int textColor;
    private int itemWidth;
    private int itemHeight;

    /**
     * Null or empty input returns before init, leaving the line with no children.
     */
    public ZyEditorEmotPageLineView(Context context, EmotPackInfo info, List<EmotInfo> list) {
        super(context);

        if ((context == null) || (info == null) || (list == null) || (list.size() == 0)) {
            return;
        }

        this.context = context;
        this.packInfo = info;
        this.emotInfos = list;

        // These floors write into the shared pack object, so ZyEditorEmotPageView, which reads col
        // and edit_width from the same pack, sees the adjusted values.
        if (packInfo.col < 2) {
            packInfo.col = 2;
        }

        if (packInfo.edit_width < 48) {
            packInfo.edit_width = 48;
        }

        if (packInfo.edit_height < 48) {
            packInfo.edit_height = 48;
        }

        init();
    }

    private void init() {
        inflater = LayoutInflater.from(context);
        textColor = getResources().getColor(R.color.color_A6222222);
        // The item size in dp is a third of edit_width or edit_height; example: edit_width 48
        // gives 16 dp, then Util.dipToPixel2 converts it to pixels.
        itemWidth = Util.dipToPixel2(APP.getAppContext(), (packInfo.edit_width / 3));
        itemHeight = Util.dipToPixel2(APP.getAppContext(), (packInfo.edit_height / 3));
        addItems();
    }

    private void addItems() {
        // Makes addItems run only once per line.
        if ((childViews != null) && (childViews.size() > 0)) {
            return;
        }

        childViews = new ArrayList<>();
        View childView;
        int size = emotInfos.size();
        for (int i = 0; i < size; i++) {
            // Type 0 rows show at most the items at indexes 0 to 3; any later items in the row are
            // not added.
            if ((i > 3) && (packInfo.type == 0)) {
                break;
            }

            childView = createItemView(emotInfos.get(i));
            addView(childView);
            childViews.add(childView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count;
        if (packInfo.type == 0) {
            int style = emotInfos.get(0).style;
            // Style 2 gives 1 column, style 1 gives 2, any other style gives 4; the gaps between
            // columns are removed before splitting. Example: 4 columns give (width − 3 ×
            // PADDING_COL_EMOT_CHAR) / 4.
            count = ((2 == style) ? 1 : ((1 == emotInfos.get(0).style) ? 2 : 4));
            width = (width - ZyEditorUiUtil.PADDING_COL_EMOT_CHAR * (count - 1)) / count;
        } else {
            count = packInfo.col;
            // Other types split the width evenly by col with no gaps.
            width = width / count;
        }

        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        int size = childViews.size();
        for (int i = 0; i < size; i++) {
            measureChild(childViews.get(i), childWidthSpec, heightMeasureSpec);
        }
        // The line's height is taken from its first child after measuring.
        int height = childViews.get(0).getMeasuredHeight();

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Type 0 cells are separated by the same gap that onMeasure subtracted; other types sit
        // edge to edge.
        int margin = (packInfo.type == 0) ? ZyEditorUiUtil.PADDING_COL_EMOT_CHAR : 0;
        int height = getMeasuredHeight();
        int left = 0;
        int size = childViews.size();
        for (int i = 0; i < size; i++) {
            // Every child fills the line's full measured height.
            childViews.get(i).layout(left, 0, left + childViews.get(i).getMeasuredWidth(), height);
            left += (childViews.get(i).getMeasuredWidth() + margin);
        }
    }

    @Override
    public void onClick(View view) {

        // Only cells tagged with an EmotInfo in createItemView respond.
        if ((view.getTag() != null) && (view.getTag() instanceof EmotInfo)) {
            EmotInfo info = (EmotInfo) view.getTag();

            // find parent ZyEditorView
            ViewParent parent = view.getParent();
            // Stops at the first ZyEditorView ancestor; when there is none, the click is ignored.
            while (parent != null) {
                if (parent instanceof ZyEditorView) {

                    // call parent click method
                    ((ZyEditorView) parent).clickEmot(packInfo, info);
                    return;
                }
                parent = parent.getParent();
            }
        }
    }

    private View createItemView(EmotInfo info) {
        View view;

        if (packInfo.type == 0) {
            TextView textView = new TextView(context);
            // Fixed height from HEIGHT_EMOT_CHAR, with the text kept to one line and ellipsized at
            // the end.
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ZyEditorUiUtil.HEIGHT_EMOT_CHAR));
            textView.setBackgroundResource(R.drawable.select_zyeditor_emot_char);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setText(info.sticker_str);
            textView.setTag(info);
            textView.setOnClickListener(this);
            view = textView;
        } else {
            // Inflated with no parent, so layout params are set explicitly on the following lines.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.zyeditor_emot_item, null);
            layout.setTag(info);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setOnClickListener(this);

            ImageView imageView = (ImageView) layout.findViewById(R.id.zyeditor_emot_item_img);

            //set image size
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Changes the existing params object in place to the per-item pixel size computed in
            // init.
            params.width = itemWidth;
            params.height = itemHeight;

            //set image
            ZyEditorHelper.setBitmap(imageView, true, info.id, info.sticker_url);

            //set name
            TextView textView = (TextView) layout.findViewById(R.id.zyeditor_emot_item_name);
            textView.setText(info.name);

            view = layout;
        }

        return view;
    }

    /**
     * For type 1 only, returns the left offset of the first cell's first child within that cell,
     * which is meaningful after layout; any other type, or a line with no children, gives 0.
     */
    public int getLeftOfChild() {
        return ((packInfo.type == 1) && (childViews != null) && (childViews.size() > 0))
                ? ((ViewGroup) childViews.get(0)).getChildAt(0).getLeft() : 0;
    }
}
