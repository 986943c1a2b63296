/*
 * Full-size placeholder that overlays a centered ball loading animation and a centered panel with
 * an icon above a message. Construction builds both and starts the animation, so a new instance
 * shows a loading state. setMode either hides the whole view or stops the animation and shows the
 * message, while showEmptyView also sets and shows the icon. A retry listener can be stored, and
 * the message text gets a click listener built around this view.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.BallProgressBar;

public class EmptyViewGroup extends RelativeLayout {

    /**
     * These are the mode values for setMode, but only MODE_HIDDEN is tested there; every other
     * value shows the message.
     */
    public static final int MODE_HIDDEN = 0;
    public static final int MODE_LOADING = 1;
    public static final int MODE_EMPTY = 2;
    public TextView messageText;

    public ImageView icon;

    public BallProgressBar progressBar;
    OnRetryListener retryListener;
    /**
     * Holds the last value passed to setMode, stored even when the view ends up hidden.
     */
    int mode;
    private String backgroundColor = "#fcfcfc";
    
    public EmptyViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }
    
    public EmptyViewGroup(Context context) {
        this(context, null);
    }

    public EmptyViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the child tree: a vertical LinearLayout panel holding the icon over the message, plus
     * the ball progress bar, each centered in this layout on its own.
     */
    private void initViews(final Context context) {
        int padding = PluginRely.getDimen(R.dimen.dp_15);
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new BallProgressBar(context);
        progressBar.setMaxRadius(5.0f);
        progressBar.setMinRadius(2.0f);
        progressBar.setmDistance(6);
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        messageText = new TextView(context);
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX,PluginRely.getDimen(R.dimen.sp_18));
        messageText.setTextColor(PluginRely.getColor(R.color.eink_dark));
        // The message uses LinearLayout params because its parent is the vertical panel, and the
        // casts below depend on that; the dp_15 margins separate it from the icon and the panel
        // edges.
        messageText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) messageText.getLayoutParams()).topMargin = padding;
        ((LinearLayout.LayoutParams) messageText.getLayoutParams()).bottomMargin = padding;

        icon = new ImageView(context);
        icon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout emptyPanel = new LinearLayout(getContext());
        emptyPanel.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        emptyPanel.setOrientation(LinearLayout.VERTICAL);
        emptyPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyPanel.addView(icon, 0);
        emptyPanel.addView(messageText, 1);
        ((RelativeLayout.LayoutParams) emptyPanel.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        addView(emptyPanel);
        // The progress bar is added after the panel, so it draws on top of it while visible.
        addView(progressBar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startBallAnimation();
        messageText.setOnClickListener(new EmptyViewClickListener(this));
    }

    /**
     * Hides the whole view when mode is MODE_HIDDEN; for any other value it stops and hides the
     * ball animation and shows the message, leaving the icon's visibility as it was. For example,
     * setMode(MODE_LOADING, text) shows the text, not the animation.
     */
    public void setMode(int mode, String message) {
        this.mode = mode;
        // The condition reduces to mode == MODE_HIDDEN: MODE_EMPTY makes the first operand true,
        // and any other non-hidden value makes the second one true.
        if (!(mode == MODE_EMPTY || mode != MODE_HIDDEN)) {
            setVisibility(GONE);
            return;
        }
        final View progress = icon;
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.stopBallAnimation();
        }
        setVisibility(View.VISIBLE);
        if (messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
    }


    /**
     * Shows the message with an icon drawable, which is tinted in night mode. The icon is made
     * visible and stays on screen above the message.
     */
    public void showEmptyView(String message, int stringId) {
        // stringId is passed to setImageResource, so it must be a drawable resource id.
        final View progress = icon;
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
            ((ImageView) progress).setImageResource(stringId);
            // Dim the icon in night mode
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                ((ImageView) progress).setColorFilter(Util.getNightShadowColor());
            }
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
            progressBar.stopBallAnimation();
        }

        setVisibility(View.VISIBLE);
        if (messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }

        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }


    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }

}
