package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The auto-scroll panel: a speed slider, a button that switches between the two scroll modes
 * (the page covered line by line, or the page scrolled), and a button that stops auto-scroll.
 */
public class WindowAutoScroll extends WindowBase {

    private int mMax = 100;
    private int mMin = 1;
    private int mProgress = 50;
    private ListenerAutoScroll mListenerAutoScroll;
    private OnClickListener mAutoScrollListener;
    private TextView mModeView;
    private int mMode;

    public WindowAutoScroll(Context context) {
        super(context);
    }

    /** The slider's range and value; the value is the slider position, not the speed. */
    public void init(int max, int min, int progress) {
        mMax = max;
        mMin = min;
        mProgress = Math.max(min, Math.min(progress, max));
    }

    public void setListenerAutoScroll(ListenerAutoScroll listener) {
        mListenerAutoScroll = listener;
    }

    /** Listener of the mode button. */
    public void setAutoScrollListener(OnClickListener listener) {
        mAutoScrollListener = listener;
        if (mModeView != null) {
            mModeView.setOnClickListener(listener);
        }
    }

    /** Shows which mode a click on the mode button switches to. */
    public void setAutoScrollText(int mode) {
        mMode = mode;
        if (mModeView != null) {
            mModeView.setText(mode == 0 ? "Scroll mode" : "Cover mode");
        }
    }

    @Override
    public void build(int id) {
        super.build(id);
        int pad = dp(16);
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad);

        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setMax(mMax - mMin);
        seekBar.setProgress(mProgress - mMin);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                mProgress = progress + mMin;
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (mListenerAutoScroll != null) {
                    mListenerAutoScroll.changeSpeed(mProgress, mMode);
                }
            }
        });
        panel.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mModeView = button();
        mModeView.setOnClickListener(mAutoScrollListener);
        setAutoScrollText(mMode);
        buttons.addView(mModeView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView stop = button();
        stop.setText("Stop");
        stop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListenerAutoScroll != null) {
                    mListenerAutoScroll.changeScrollStatus(false);
                }
            }
        });
        buttons.addView(stop, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);
        addButtom(panel);
    }

    private TextView button() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setPadding(0, dp(12), 0, dp(12));
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
