/*
 * A single-row settings control that pairs an optional subject label and left and right image
 * buttons with an IreaderSeekBar. The bar runs from 0 to mSeekMax - mSeekMin, and every value
 * exchanged with callers is shifted by mSeekMin. Dragging reports adjust() live; releasing it
 * snaps the value to the scale and schedules a delayed onSeek() through mHandler. A button tap
 * either steps the progress by the Aliquot stored in its tag or hands the step to
 * ListenerSeekBtnClick, and a long press keeps stepping every 100 ms while the button stays
 * pressed. build() must run before the buttons or the bar respond, because it attaches all the
 * listeners and tags.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import reader.helper.ThemeColorHelper;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;

/**
 * 单行元素SeekBar
 */
public class Line_SeekBar extends ABSPluginView {
    /**
     * When true, a long press repeats its step every 100 ms until the button is released; init
     * sets it to true.
     */
    private boolean repeat;
    private Drawable mThumbDrawable;//适配主题
    private String mSubjectText;
    private boolean mLoop;
    /**
     * mSeekMin, mSeekMax and mDefaultValue are in caller units, and the bar's own max is their
     * difference.
     */
    public int mSeekMin;
    public int mSeekMax;
    public int mDefaultValue;
    public String mShowText;
    private static final int MSG_SEEK_NOTIFY = 2;
    private TextView mValueView;
    private TextView mSubjectView;
    private ImageView mLeftImage;
    private ImageView mRightImage;
    IreaderSeekBar mSeekBar;
    ListenerSeek mListenerSeek;
    private ListenerSeekBtnClick mListenerBtnSeek;
    private boolean mShowProgressText;

    /**
     * This is forwarded to the bar in init and again by setIsJustDownThumb once the bar exists.
     */
    private boolean mIsJustDownThumb = false;//seeBar的滑动是否只能在thumb上滑动

    /**
     * When this is above 1, progress snaps to multiples of getMax() / mScaleNum after a drag and
     * in setSeekProgress.
     */
    int mScaleNum = 1;// seekBar分度，默认是1

    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Only user drags report here; programmatic changes report through an explicit
            // notifyProgressChanged call.
            if (fromUser) {
                notifyProgressChanged(fromUser);
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pager and app-level horizontal scrolling stay off while the thumb is dragged so the
            // swipe does not turn pages; onStopTrackingTouch turns them back on.
            setTag(R.id.id_read_menu_seekbar_tracking, true);
            IreaderViewPager.setIsEnable(false);
            APP.setEnableScrollToLeft(false);
            APP.setEnableScrollToRight(false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            setTag(R.id.id_read_menu_seekbar_tracking, false);
            IreaderViewPager.setIsEnable(true);
            APP.setEnableScrollToLeft(true);
            APP.setEnableScrollToRight(true);
            if (mScaleNum > 1) {
                alignProgressToScale(seekBar);
            }
            // The final onSeek() arrives 100 ms after release, after snapping has changed the
            // progress.
            scheduleSeekNotify();
        }
    };
    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            Aliquot aliquot = (Aliquot) v.getTag();
            onArrowClick(v, aliquot);
            // Returning true consumes the long press, so the click listener does not also fire a
            // single step.
            return true;
        }

    };
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Aliquot aliquot = (Aliquot) v.getTag();
            dispatchBtnClick(aliquot);

        }
    };
    /**
     * For MSG_SEEK_NOTIFY it reports adjust() first and then onSeek() with the value in caller
     * units and onTouch false.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEEK_NOTIFY:

                    notifyProgressChanged(false);
                    if (mListenerSeek != null) {
                        mListenerSeek.onSeek(Line_SeekBar.this, (mSeekBar.getProgress() + mSeekMin), mSeekMax, false);
                    }

                    break;
            }
        }
    };

    public Line_SeekBar(Context context) {
        this(context, null);
    }

    public Line_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {

        // Child views are inflated into this layout before the attributes are read. Styleable
        // index 0 is the subject text, 2 the subject colour and 3 the value colour, and a colour
        // of 0 counts as unset.
        LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_seekbar, this, true);
        super.init(context, attrs, defStyle);

        setOrientation(VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.plugin_view);

        if (typedArray.hasValue(2)) {
            mSubjectColor = typedArray.getColor(2, 0);
        }
        if (typedArray.hasValue(3)) {
            mValueColor = typedArray.getColor(3, 0);
        }
        if (typedArray.hasValue(0)) {
            mSubjectText = typedArray.getString(0);
        }

        mLeftImage = (ImageView) findViewById(R.id.ID__plugin_left);
        mRightImage = (ImageView) findViewById(R.id.ID__plugin_right);
        mSubjectView = (TextView) findViewById(R.id.ID__plugin_subject);
        mValueView = (TextView) findViewById(R.id.ID__plugin_subject_value);
        mSeekBar = (IreaderSeekBar) findViewById(R.id.ID__plugin_ctrl_skbProgress);
        mSeekBar.setIsJustDownThumb(mIsJustDownThumb);

        // With no subject text, the label's whole parent row is hidden.
        if (TextUtils.isEmpty(mSubjectText)) {
            ((View) mSubjectView.getParent()).setVisibility(View.GONE);
        } else {
            mSubjectView.setText(mSubjectText);
        }

        if (mSubjectColor != 0) {
            mSubjectView.setTextColor(mSubjectColor);
            mValueView.setTextColor(mSubjectColor);
        }
        // A value colour overrides the subject colour applied to the value view just above.
        if (mValueColor != 0) {
            mValueView.setTextColor(mValueColor);
        }

        repeat = true;
        typedArray.recycle();
    }

    /**
     * Tints the background, progress and thumb drawables with the theme colour. The progress
     * drawable is clipped from the left so it fills horizontally, and the tinted thumb is built
     * only once and reused.
     */
    public void setSeekBarTheme() {
        Drawable seekBg = getResources().getDrawable(R.drawable.seek_bar_second_loading);
        mSeekBar.setmBackgroundDrawable(ThemeColorHelper.tintDrawable(seekBg));
        Drawable pressDrawable = getResources().getDrawable(R.drawable.seek_bar_progress_src);
        ClipDrawable mClipDrawable = new ClipDrawable(ThemeColorHelper.tintDrawable(pressDrawable),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        mSeekBar.setProgressDrawable(mClipDrawable);

        // 进度先变后还原，促使新的进度图重绘
        if (mSeekBar.getProgress() == mSeekBar.getMax()) {
            mSeekBar.setProgress(mSeekBar.getProgress() - 1);
            mSeekBar.setProgress(mSeekBar.getProgress() + 1);
        } else {
            mSeekBar.setProgress(mSeekBar.getProgress() + 1);
            mSeekBar.setProgress(mSeekBar.getProgress() - 1);
        }

        if (mThumbDrawable == null) {
            mThumbDrawable = ThemeColorHelper.tintDrawable(getResources().getDrawable(R.drawable.seek_bar_thumb));
        }
        mSeekBar.setThumb(mThumbDrawable);
    }

    public void setIsJustDownThumb(boolean isJustDownThumb) {
        mIsJustDownThumb = isJustDownThumb;

        if (mSeekBar != null) {
            mSeekBar.setIsJustDownThumb(mIsJustDownThumb);
        }
    }

    /**
     * Does nothing if either Aliquot is null. For example, min 10, max 30 and default 15 give a
     * bar max of 20 and a progress of 5. An image is hidden when its resource id is 0 or loading
     * it throws.
     */
    public void build(int max, int min, int defalut, Aliquot left, Aliquot right, boolean loop) {

        if (left == null || right == null) {
            return;
        }

        boolean intLeft = false;
        boolean intRight = false;
        mLoop = loop;

        this.mSeekMin = min;
        this.mSeekMax = max;
        this.mDefaultValue = defalut;

        updateSeekRange();
        setSeekProgress(mDefaultValue);
        notifyProgressChanged(false);

        if (left.mBackgroundId != 0) {
            try {
                mLeftImage.setImageResource(left.mBackgroundId);
                intLeft = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (right.mBackgroundId != 0) {
            try {
                mRightImage.setImageResource(right.mBackgroundId);
                intRight = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (intLeft == false) {
            mLeftImage.setVisibility(View.GONE);
        }
        if (intRight == false) {
            mRightImage.setVisibility(View.GONE);
        }

        // The change listener is attached after the initial progress is set, so the first report
        // comes from the explicit notifyProgressChanged above.
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mLeftImage.setOnClickListener(mClickListener);
        mRightImage.setOnClickListener(mClickListener);
        mLeftImage.setOnLongClickListener(mLongClickListener);
        mRightImage.setOnLongClickListener(mLongClickListener);
        mLeftImage.setTag(left);
        mRightImage.setTag(right);
    }

    public void setListenerBtnSeek(ListenerSeekBtnClick mListenerBtnSeek) {
        this.mListenerBtnSeek = mListenerBtnSeek;
    }

    public void setListenerSeek(ListenerSeek mListenerSeek) {
        this.mListenerSeek = mListenerSeek;
    }

    public void setRepeat(boolean b) {
        this.repeat = b;
    }

    /**
     * Takes a value in caller units and reports adjust() right away.
     */
    public void setProgress(int defalut) {
        setSeekProgress(defalut);
        notifyProgressChanged(false);
    }

    /**
     * Unlike build and setProgress, this updates the range and progress without notifying any
     * listener.
     */
    public void setSeekParam(int max, int min, int defalut) {
        mSeekMax = max;
        mSeekMin = min;
        updateSeekRange();
        setSeekProgress(defalut);
    }

    /**
     * For example, max 100 and mScaleNum 4 give an interval of 25: progress 37 gives 1.48, which
     * rounds to 1 and lands on 25, while 38 gives 1.52, which rounds to 2 and lands on 50. The
     * integer division drops any remainder of max.
     */
    private void alignProgressToScale(SeekBar seekBar) {
        int interval = seekBar.getMax() / mScaleNum;
        int startPos = Math.round(seekBar.getProgress() * 1f / interval);
        seekBar.setProgress(startPos * interval);
    }

    /**
     * Each call applies one step and reports adjust(). While repeat is on and the view is still
     * pressed, it posts itself again after 100 ms; once the view is released, or if repeat is off,
     * it schedules the delayed onSeek().
     */
    private void onArrowClick(final View view, final Aliquot aliquot) {
        applyAliquotStep(aliquot);

        if (repeat) {
            if (view.isPressed()) {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onArrowClick(view, aliquot);
                    }
                }, 100);
            } else {
                scheduleSeekNotify();
            }
        } else {
            scheduleSeekNotify();
        }

    }

    /**
     * Without a button listener, the step is applied here. With one, the progress is left alone
     * and the listener gets the 0-based progress, the step, and flags for overshooting the bar max
     * or going below 0. For example, max 20, progress 18 and step 5 give 23, so istop is true.
     */
    private void dispatchBtnClick(Aliquot aliquot) {

        if (mListenerBtnSeek == null) {
            applyAliquotStep(aliquot);
            scheduleSeekNotify();
            return;
        }

        int val = aliquot.mAliquotValue + mSeekBar.getProgress();
        int max = mSeekBar.getMax();
        boolean istop = false;
        boolean isdown = false;

        if (val > max) {
            istop = true;
        } else if (val < 0) {
            isdown = true;
        }

        mListenerBtnSeek.onClick(mSeekBar.getProgress(), aliquot.mAliquotValue, istop, isdown);
    }

    /**
     * The step is added to the 0-based progress. A result at or above the bar max is replaced by
     * mSeekMax, and one at or below 0 becomes 0; for example, progress 8 with step -10 gives -2,
     * which is stored as 0.
     */
    private void applyAliquotStep(Aliquot aliquot) {
        int val = aliquot.mAliquotValue + mSeekBar.getProgress();

        if (val >= mSeekBar.getMax()) {
            val = mSeekMax;
        } else if (val <= 0) {
            val = 0;
        }
        mSeekBar.setProgress(val);
        notifyProgressChanged(false);

        // Requests a redraw so the new progress shows during repeated long-press steps.
        mSeekBar.postInvalidate();
    }

    /**
     * Converts the progress to caller units; the listener receives mSeekMax, not the bar's 0-based
     * max.
     */
    private void notifyProgressChanged(boolean onTouch) {
        int value = getSeekCurrProgress();

        if (mListenerSeek != null) {
            mListenerSeek.adjust(this, value, mSeekMax, onTouch);
        }
    }

    /**
     * Removing the pending message first means a burst of steps within 100 ms produces a single
     * onSeek().
     */
    final void scheduleSeekNotify() {
        mHandler.removeMessages(MSG_SEEK_NOTIFY);
        mHandler.sendEmptyMessageDelayed(MSG_SEEK_NOTIFY, 100);
    }

    @Override
    public void setSubjectColor(int color) {
        super.setSubjectColor(color);
    }

    /**
     * A max of 0 returns a fixed string, and ratios of 0.99999 or more show as 100%. The output
     * uses the locale's percent format with at least two fraction digits, so 1 of 3 gives 33.33%
     * in an English locale.
     */
    private static String formatPercent(int num, int max) {
        if (max == 0)
            return "0.00%";
        double percent = (num * 1.0d / max);
        if (percent >= 0.99999) {
            percent = 1d;
        }
        java.text.NumberFormat nf = java.text.NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);// 保留到 2
        return nf.format(percent);
    }

    /**
     * mSeekMin maps to progress 0, so the bar's max is the width of the range.
     */
    private void updateSeekRange() {
        if (mSeekBar != null) {
            mSeekBar.setMax((mSeekMax - mSeekMin));
        }
    }

    /**
     * Does nothing before the bar exists. For example, min 10 and value 15 store progress 5, which
     * is then snapped if a scale is set.
     */
    public void setSeekProgress(int defalut) {
        if (mSeekBar == null)
            return;
        mSeekBar.setProgress(defalut - mSeekMin);
        if (mScaleNum > 1) {
            alignProgressToScale(mSeekBar);
        }
    }

    /**
     * Returns 0 when there is no bar, and otherwise the progress plus mSeekMin.
     */
    public int getSeekCurrProgress() {
        int value = 0;
        if (mSeekBar != null) {
            value = mSeekBar.getProgress();
            value += mSeekMin;
        }
        return value;
    }

    public View getLeftView() {
        return mLeftImage;
    }

    public View getRightView() {
        return mRightImage;
    }

    /**
     * Recurses into groups and sets the enabled state only on leaf views, leaving the groups
     * themselves unchanged.
     */
    private void setViewEnabled(View view, boolean enable) {
        if (view == null) return;

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                setViewEnabled(group.getChildAt(i), enable);
            }
        } else {
            view.setEnabled(enable);
        }
    }

    /**
     * Snapping uses the new value at the next setSeekProgress or drag release; the current
     * progress is not realigned here.
     */
    public void setScaleNum(int scaleNum) {
        this.mScaleNum = scaleNum;
        if (mSeekBar != null) {
            mSeekBar.setScaleNum(scaleNum);
        }
    }

    public void setProgressDrawable(Drawable drawable) {
        if (mSeekBar != null) {
            mSeekBar.setProgressDrawable(drawable);
        }
    }

    /**
     * The flag is only stored; no code here reads it.
     */
    public void setShowProgressText(boolean isShow) {
        mShowProgressText = isShow;
    }

    public void disablePreNext() {
        mLeftImage.setEnabled(false);
        mRightImage.setEnabled(false);
    }
}
