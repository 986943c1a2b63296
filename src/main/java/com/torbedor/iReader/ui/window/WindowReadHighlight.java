package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Core.Class.TwoPointF;

/**
 * The action bar shown over a text selection: highlight, note, copy, idea and store search, plus
 * a dictionary line when a dictionary is ready. It sits above the selection, or below it when
 * there is no room above.
 */
public class WindowReadHighlight extends AbsWindow {

    /** Told which action was chosen: type, the highlight colour and two spare arguments. */
    public interface OnHighlightClickListener {
        void onClick(int type, int colorId, int arg2, int arg3);
    }

    public static final int TYPE_HIGHLIGHT = 1;
    public static final int TYPE_NOTE = 5;
    public static final int TYPE_COPY = 9;
    public static final int TYPE_STORE_SEARCH = 10;
    public static final int TYPE_IDEA = 11;
    public static final int TYPE_BAIKE = 12;

    private final TwoPointF mPoints;
    private OnHighlightClickListener mListener;
    private LinearLayout mPanel;
    private TextView mDictView;
    private boolean mShowRubber;
    private int mNotesType;
    private int mScreenWidth;
    private int mScreenHeight;

    public WindowReadHighlight(Context context, TwoPointF points) {
        super(context);
        mPoints = points;
    }

    public void setListener(OnHighlightClickListener listener) {
        mListener = listener;
    }

    /** Whether the selection is a plain highlight (no note) that can be underlined or not. */
    public void setShowRubber(boolean showRubber) {
        mShowRubber = showRubber;
    }

    public void setNotesType(int notesType) {
        mNotesType = notesType;
    }

    @Override
    public void build(int id) {
        super.build(id);
        mPanel = new LinearLayout(getContext());
        mPanel.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke(1, Color.DKGRAY);
        bg.setCornerRadius(dp(4));
        mPanel.setBackground(bg);

        LinearLayout actions = new LinearLayout(getContext());
        actions.setOrientation(LinearLayout.HORIZONTAL);
        addAction(actions, "Highlight", TYPE_HIGHLIGHT);
        if (mShowRubber) {
            addAction(actions, "Underline", mNotesType == 1 ? 4 : 3);
        }
        addAction(actions, APP.getString(R.string.any_idea), TYPE_NOTE);
        addAction(actions, APP.getString(R.string.copy), TYPE_COPY);
        addAction(actions, "Idea", TYPE_IDEA);
        addAction(actions, APP.getString(R.string.read_search_bookstore), TYPE_STORE_SEARCH);
        mPanel.addView(actions);

        mDictView = new TextView(getContext());
        mDictView.setTextColor(Color.DKGRAY);
        mDictView.setPadding(dp(12), dp(6), dp(12), dp(6));
        mDictView.setVisibility(View.GONE);
        mDictView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatch(TYPE_BAIKE);
            }
        });
        mPanel.addView(mDictView);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mPanel, params);
        place();
    }

    private void addAction(LinearLayout row, String text, final int type) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setTextColor(Color.BLACK);
        item.setGravity(Gravity.CENTER);
        item.setPadding(dp(12), dp(10), dp(12), dp(10));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatch(type);
            }
        });
        row.addView(item);
    }

    private void dispatch(int type) {
        if (mListener != null) {
            mListener.onClick(type, 0, 0, 0);
        }
    }

    /** The size of the page the selection lies on, used to keep the bar inside it. */
    public void setParams(int screenWidth, int screenHeight) {
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        place();
    }

    /** Shows what the dictionary gives for the selected word. */
    public void setDictText(String word, PluginRely.IDict dict) {
        if (mDictView == null || dict == null) {
            return;
        }
        mDictView.setText(word + "  \u00b7  " + dict.translateSupportBy());
        mDictView.setVisibility(View.VISIBLE);
        place();
    }

    /** A font or dictionary download progressed; the bar is placed again for the new content. */
    public void onDownloadStatus(DownloadTask task) {
        place();
    }

    private void place() {
        if (mPanel == null || mPoints == null) {
            return;
        }
        mPanel.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = mScreenWidth > 0 ? mScreenWidth : getResources().getDisplayMetrics().widthPixels;
        int height = mScreenHeight > 0 ? mScreenHeight : getResources().getDisplayMetrics().heightPixels;
        int panelW = mPanel.getMeasuredWidth();
        int panelH = mPanel.getMeasuredHeight();
        float top = Math.min(mPoints.mPoint1.y, mPoints.mPoint2.y);
        float bottom = Math.max(mPoints.mPoint1.y, mPoints.mPoint2.y);
        int y = (int) (top - panelH - dp(12));
        if (y < 0) {
            y = (int) Math.min(bottom + dp(12), height - panelH);
        }
        int x = (int) ((mPoints.mPoint1.x + mPoints.mPoint2.x) / 2 - panelW / 2);
        x = Math.max(0, Math.min(x, width - panelW));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPanel.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = Math.max(0, y);
        mPanel.setLayoutParams(params);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected boolean contains(float x, float y) {
        return mPanel != null && x >= mPanel.getLeft() && x < mPanel.getRight() && y >= mPanel.getTop()
                && y < mPanel.getBottom();
    }

    @Override
    public void onEnterAnimation() {
    }

    @Override
    public void onCloseAnimation() {
        closeWithoutAnimation();
    }
}
