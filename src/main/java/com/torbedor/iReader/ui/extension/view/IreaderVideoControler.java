/*
 * Playback control bar that inflates its own layout and shows the played and total time labels, a
 * play button, a full-screen toggle button and a seek bar. Time labels and progress take values
 * the caller has already computed, and the seek listener is forwarded to the seek bar unchanged.
 * setIsFull records the mode, shows the seek row and the minimize icon in full-screen mode, and
 * hides the row and shows the maximize icon otherwise. The buttons and seek bar are public fields,
 * so callers can attach their own listeners.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

public class IreaderVideoControler extends LinearLayout {
    private TextView durationTextView = null;
    private TextView playedTextView = null;
    public ImageView videoPlayButton = null;
    public ImageView videoFixButton = null;
    public SeekBar videoSeekbar = null;
    private View seekLayout = null;
    /**
     * Mirrors the last setIsFull call and starts false, but the seek row's first visibility comes
     * from the layout until setIsFull is called.
     */
    private boolean isFull = false;

    public IreaderVideoControler(Context context) {
        super(context);
        initView(context);
    }

    public IreaderVideoControler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IreaderVideoControler(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the children directly, which is why the
        // lookups below can find them by id.
        layoutInflater.inflate(R.layout.book_video_controler_layout, this);
        durationTextView = (TextView) findViewById(R.id.book_video_controler_duration_time);
        playedTextView = (TextView) findViewById(R.id.book_video_controler_played_time);
        videoFixButton = (ImageView) findViewById(R.id.book_video_controler_full);
        videoSeekbar = (SeekBar) findViewById(R.id.book_video_controler_seekbar);
        videoPlayButton = (ImageView) findViewById(R.id.book_video_controler_play);
        seekLayout = findViewById(R.id.book_video_seek_layout);
    }

    /**
     * The caller formats the time text, and this view only displays it.
     */
    public void setPlayedTime(String text) {
        playedTextView.setText(text);
    }

    public void setDurationTime(String text) {
        durationTextView.setText(text);
    }

    /**
     * SeekBar keeps one change listener, so a new call replaces the previous one.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        videoSeekbar.setOnSeekBarChangeListener(listener);
    }

    /**
     * The value is measured against the seek bar's max, which this class never sets.
     */
    public void setProgress(int progress) {
        videoSeekbar.setProgress(progress);
    }

    public void setIsFull(boolean isFull) {
        this.isFull = isFull;
        // In full-screen mode the seek row is shown; otherwise GONE removes it from layout so it
        // takes no space, and the toggle icon is swapped to match.
        if (isFull) {
            seekLayout.setVisibility(View.VISIBLE);
            videoFixButton.setImageResource(R.drawable.book_video_controler_min);
        } else {
            seekLayout.setVisibility(View.GONE);
            videoFixButton.setImageResource(R.drawable.book_video_controler_max);
        }

    }

    public boolean getIsFull() {
        return isFull;
    }

}
