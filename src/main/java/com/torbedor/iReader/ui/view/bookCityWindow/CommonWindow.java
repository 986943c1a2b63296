/*
 * Window that inflates common_window into itself, wires the close and title clicks, and slides in
 * and out over 300 to 500 ms depending on layoutMode. Touches outside clickableArea are filtered
 * by modal and outsideTouchable: non-modal windows swallow them, and modal ones call
 * dismissListener and turn off the hide animation. setLayoutMode also resizes the WindowWebView,
 * and no outside filtering happens until updateClickableArea has run.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;

public class CommonWindow extends AbsCommonWindow {
    protected RelativeLayout rootView;
    protected RelativeLayout titleBar;
    protected ImageView closeButton;
    protected TextView titleView;
    protected WindowWebView webView;

    /**
     * When true, an outside touch on a modal window still reaches the children after dismissing;
     * when false, that touch is swallowed.
     */
    protected boolean outsideTouchable;
    protected boolean modal;
    protected boolean backButtonVisible = true;
    /**
     * Mode 1 gives 500 ms animations, mode 2 gives 400 ms and any other value 300 ms;
     * WindowWebView maps the same value to a height.
     */
    protected int layoutMode;
    /**
     * Null until updateClickableArea runs; while it is null, dispatchTouchEvent filters nothing.
     */
    protected Rect clickableArea;
    protected boolean titleBarVisible = true;
    protected boolean closeVisible = true;
    protected LayoutInflater inflater;
    private int windowId;
    private boolean showing;

    public CommonWindow(Context context) {
        super(context);
    }

    public CommonWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        // Being clickable makes taps on the window's empty parts get consumed here instead of
        // reaching views behind it.
        setClickable(true);
        // With attachToRoot true, inflate returns the parent passed in, so rootView is this window
        // itself.
        rootView = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.common_window, this, true);
        titleBar = (RelativeLayout) rootView.findViewById(R.id.rl_window_title);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_window_close);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        webView = (WindowWebView) rootView.findViewById(R.id.window_webview);

        bindClickListeners();
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(new CommonWindowCloseListener(this));
        titleView.setOnClickListener(new CommonWindowTitleClickListener(this));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        if (modal && !outsideTouchable) {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
            return;
        }
        if (!modal) {
            return;
        }
        super.setOnClickListener(l);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Example: with the area starting at y 700, a touch at y 300 is outside; inside touches,
        // and any touch while clickableArea is null, dispatch normally.
        if ((clickableArea != null && !clickableArea.contains((int) event.getX(), (int) event.getY()))) {
            if (!modal) {
                return true;
            }
            if (outsideTouchable) {
                // The window is dismissed without its hide animation, and the touch still goes on
                // to the children.
                animated = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            } else if (!outsideTouchable && modal) {
                animated = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected Animation initShadow() {
        // The window starts one parent height below its place and moves up into it;
        // createHideAnimation runs the reverse.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        translateAnimation.setDuration(layoutMode == 1 ? 500
                : (layoutMode == 2 ? 400 : 300));
        return translateAnimation;
    }

    @Override
    protected Animation createHideAnimation() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        translateAnimation.setDuration(layoutMode == 1 ? 500
                : (layoutMode == 2 ? 400 : 300));
        return translateAnimation;
    }

    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isBackButtonVisible() {
        return backButtonVisible;
    }

    public void setBackButtonVisible(boolean backButtonVisible) {
        this.backButtonVisible = backButtonVisible;
    }

    public boolean isOutsideTouchable() {
        return outsideTouchable;
    }

    public void setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
    }

    public boolean getModal() {
        return modal;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public void updateClickableArea(int y) {
        clickableArea = new Rect();
        // When the title bar is shown, its height is taken off: y 800 with a 100 px bar gives an
        // area from 700 to the display bottom, across the full width.
        y = titleBarVisible ? (y - (int) APP.getResources().getDimension(R.dimen.default_public_top_hei)) : y;
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        actionParams.addRule(RelativeLayout.ALIGN_BOTTOM, RelativeLayout.TRUE);
        clickableArea.set(0, y, DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
    }

    /** Set by the page that opens the window while it is on screen; its background dims only then. */
    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setTitleBarVisible(boolean visible) {
        titleBarVisible = visible;
        if (titleBarVisible) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the bar's space, so the content below it doesn't move up.
            titleBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setTitleText(boolean isfromExternalLink, String winName) {
        // Without the flag, the title text is left unchanged.
        if (isfromExternalLink) {
            titleView.setText(winName);
        }
    }

    public void setCloseVisible(boolean visible) {
        closeVisible = visible;
        if (!closeVisible) {
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        // Changing the mode resizes the web view now and changes the animation length on the next
        // show or hide.
        webView.updateHeight(layoutMode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes Back, so it doesn't reach the default handling while this
            // view receives keys.
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public WindowWebView getWebView() {
        return webView;
    }

    public void setWindowId(int windowId) {
        this.windowId = windowId;
    }

    public int getCommonWindowId() {
        return windowId;
    }

    public void setSwitchEnabled(boolean switchEnabled) {
        setSwitch(switchEnabled);
    }
}
