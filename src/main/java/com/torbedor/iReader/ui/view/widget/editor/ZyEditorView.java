/*
 * Runs an input editor whose control bar sits above either the system soft keyboard or an emoticon
 * panel that occupies the keyboard's space, and swaps between the two. A global-layout listener
 * compares the window's visible height between layout passes to detect the keyboard rising or
 * falling. It stores the estimated keyboard height through ZyEditorHelper, resizes the panel, and
 * switches to keyboard state or hides the editor. One of the initControlBar variants must run
 * before the view is shown: until editMode is set, setVisibility forces GONE, and the control-bar
 * views stay null. The host forwards onPause, onResume, multi-window and configuration changes so
 * the listener can be detached, rebound and the focus restored.
 */
package com.torbedor.iReader.ui.view.widget.editor;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.ActivityUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.bean.BookInsertInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;
import com.torbedor.iReader.ui.view.widget.editor.emot.ZyEditorEmotView;
import com.torbedor.iReader.ui.view.widget.editor.emot.ZyEditorUiUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书评/划线想法输入框UI
 * 感知界面高度变化;
 * 点表情图标切换表情面板，再点键盘图标切换系统键盘
 */
public class ZyEditorView extends FrameLayout implements View.OnClickListener {

    /**
     * editMode holds one of these two values, or -1 until an initControlBar variant runs.
     * Full-screen mode uses a ZyEditText supplied by the caller and resizes this view itself;
     * with-edit mode uses the layout's own input field and adjusts the control bar's bottom
     * margin.
     */
    private static final int MODE_FULLSCREEN = 1; // 全屏模式编辑器
    private static final int MODE_WITH_EDIT = 2;  // 带编辑框的编辑器

    /**
     * Values for panelState. Outside multi-window and landscape full-screen, the emoticon view
     * keeps the keyboard's height in both states, so switching does not change the overall layout
     * height.
     */
    private static final int PANEL_EMOT = 1;
    private static final int PANEL_KEYBOARD = 2;

    /**
     * Compared with editText.getLengthFormated() both by the live counter in bindListeners and by
     * checkSubmit.
     */
    int maxLength; // 最大字数
    int editMode;  // 当前打开的输入框模式

    // UI Compoments
    private Context context;
    /**
     * The observer the layout listener was registered on, kept so that removal happens on that
     * same observer even if getViewTreeObserver() later returns a different one.
     */
    private ViewTreeObserver treeObserver;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener; // 界面高度变化监听
    InputMethodManager inputMethodManager;
    ZyEditText editText;
    ZyEditorEmotView emotView;
    private View controlBar;              // 控制栏：emot，提交按钮计数
    TextView countView, submitButton;     // 控制栏-计数、提交按钮
    private View adjustStub;              // 点击后隐藏编辑器
    ImageView switchButton;               // 控制栏-键盘emot切换
    ImageView insertImgButton;            // 控制栏-插入图片
    private ImageView insertBookButton;              // 控制栏-插入书籍
    private View styleButton;
    private ImageView boldButton;
    private ImageView redButton;
    private int iconTintColor;

    /**
     * 这部分只用作获取大致键盘高度
     */
    private int prevVisibleHeight; // 上一次检测到的页面可见高度
    private int savedPrevVisibleHeight; // 进入多窗口模式时保存的prevVisibleHeight，退出时恢复
    private int keyboardHeight; // 上一次获取的键盘高度
    /**
     * Subtracted from the measured keyboard height in portrait single-window mode; cleared when
     * the visible height grows by exactly this amount, so the next keyboard rise recomputes it.
     */
    private int keyboardOffset; // 虚拟按键高度被算入键盘高度时的修正值
    /**
     * Starts at 0 (neither constant) until setVisibility(VISIBLE) sets it to PANEL_KEYBOARD.
     */
    int panelState;     // 当前的面板状态：emot or keyboard
    /**
     * Stored with one extra ONE_DP added in init, so the check navigationHeight > ONE_DP in
     * updateKeyboardOffset passes only when the helper reports a positive height.
     */
    private int navigationHeight; // 虚拟按键高度

    private int entrance;
    @VersionCode(750)
    private String maxLengthHint; // 超出字数时的提示文案
    private String lastHint; // 上一次设置hint时的标题，标题变化时才重置输入框
    int overLimitTextColor;
    int normalTextColor;

    // 插入图片权限校验请求器
    boolean imgAuthorized; // 用户是否有权限插入图片
    /**
     * Shown by checkInsertImg when imgAuthorized is false; an empty value makes the next insert
     * tap request the permission again instead of showing a toast.
     */
    String imgAuthToast;   // 没权限时的提示内容
    /**
     * Set just before the request is sent and cleared inside the posted callbacks, so
     * requestImgAuth ignores calls while a request is outstanding.
     */
    boolean imgAuthInProgress; // 防止多次重复请求
    private HttpChannel imgAuthRequester;

    /**
     * Reset each time the view becomes visible, so uiListener.show fires at most once per showing.
     */
    private boolean keyboardShownNotified; // 键盘弹起是否已通知监听者
    /**
     * wasPaused is set by onPause only while the view is visible; onResume and onAttachedToWindow
     * read it to decide when the layout listener is rebound.
     */
    private boolean wasPaused, inMultiWindow;
    private ZyEditorHelper.IUIListener uiListener; // 键盘抬起和隐藏通知父组件
    private ZyEditorHelper.IInteractListener interactListener;

    private String bEventPageId;
    private String bEventSource;
    /**
     * Milliseconds before the single retry in showSoftInput.
     */
    private static final int DELAY_SHOW_KEYBOARD = 400; // 弹起键盘失败时的重试延迟

    /**
     * Static, so it is resolved once when the class is first used rather than per instance.
     */
    private static final int ONE_DP = PluginRely.getDimen(R.dimen.dp_1);

    public ZyEditorView(Context context) {
        super(context);
        init(context);
    }

    public ZyEditorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZyEditorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Reads the stored keyboard height first so the panel can open at the right size before any
     * keyboard has been measured here. Only the layout and the emoticon view are resolved; the
     * control-bar views are looked up later by the initControlBar variants.
     */
    private void init(Context context) {
        this.context = context;
        keyboardHeight = ZyEditorHelper.getKeyboardHeight();
        normalTextColor = getResources().getColor(R.color.eink_dark);
        overLimitTextColor = getResources().getColor(R.color.eink_dark);
        iconTintColor = getResources().getColor(R.color.eink_light);
        navigationHeight = ZyEditorHelper.getNavigationHeight(this.context);
        // Worked example: with ONE_DP = 3 and a helper height of 126, navigationHeight becomes
        // 129, and updateKeyboardOffset later yields an offset of 126.
        navigationHeight += ONE_DP;

        LayoutInflater mInflater = LayoutInflater.from(this.context);
        View view = mInflater.inflate(R.layout.zyeditor_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        emotView = (ZyEditorEmotView) findViewById(R.id.zyeditor_emot_layout);

        wasPaused = inMultiWindow = false;
        // -1 keeps the view GONE in setVisibility until an initControlBar variant assigns a mode.
        editMode = -1;
    }

    /**
     * 切换表情面板或系统键盘
     *
     * @param panel 希望切换的面板
     */
    private void switchPanel(int panel) {
        // In emoticon state, the switch icon shows a keyboard glyph so the next tap returns to
        // typing, and the soft input is hidden after the panel is shown; in keyboard state, the
        // soft input is requested first. The icon variant depends on the full-screen mode.
        panelState = panel;
        if (PANEL_EMOT == panelState) {
            switchButton.setImageResource(MODE_FULLSCREEN == editMode ? R.drawable.zyeditor_switch_keyboard_fullscreen : R.drawable.zyeditor_switch_keyboard);
            emotView.showEmot();
            hideSoftInput();
        } else if (PANEL_KEYBOARD == panelState) {
            showSoftInput();
            switchButton.setImageResource(MODE_FULLSCREEN == editMode ? R.drawable.zyeditor_switch_emot_fullscreen : R.drawable.zyeditor_switch_emot);
            emotView.showKeyboard();
        }

        // The layout listener ignores changes in multi-window mode, so the height is pushed here
        // directly; the panel is also restored when the emoticon state is chosen while the panel
        // had been collapsed to 0 by a keyboard drop or the back key.
        if (isInMultiWindowMode() || (PANEL_EMOT == panelState && emotView.getLayoutParams().height == 0)) {
            // 多窗口模式下监听不到键盘变化，需要主动更新面板高度
            updatePanelHeight(getPanelHeight());
        }
    }

    /**
     * Any state other than emoticon switches to emoticons, and only that direction is logged as an
     * event.
     */
    private void togglePanel() {
        if (PANEL_EMOT == panelState) {
            switchPanel(PANEL_KEYBOARD);
        } else {
            switchPanel(PANEL_EMOT);
            ZyEditorBEventUtil.clickSwitchToEmot(entrance, isIdeaInBook());
        }
    }

    /**
     * True only when a submit button exists and is visible; in full-screen mode the button is
     * looked up only when needSubmit is passed. checkSubmit uses this to skip its network check.
     */
    public boolean isIdeaInBook() {
        return submitButton != null && submitButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (v == switchButton) { // 表情 | 系统键盘切换
            // The panel switch uses a 200 ms quick-click window; the other buttons use
            // Util.inQuickClick() with its default window.
            if (Util.inQuickClick(200)) return;
            togglePanel();
        } else if (v == submitButton) { // 防止重复提交
            if (Util.inQuickClick()) return;
            if (!checkSubmit()) return;
            if (interactListener != null)
                interactListener.submit(this, editText.getTextFormated());
        } else if (v == adjustStub) {
            setVisibility(View.INVISIBLE);
        } else if (v == insertImgButton) {
            if (Util.inQuickClick()) return;
            if (!checkInsertImg()) return;
            if (interactListener != null) interactListener.insertImg(this);
        } else if (v == insertBookButton) {
            if (Util.inQuickClick()) return;
            if (!checkInsertBook()) return;
            if (interactListener != null)
                interactListener.insertBook(this, editText.getBookIds());
        } else if (v == styleButton) {
            if (Util.inQuickClick()) return;
            showStyleButtons();
        } else if (v == boldButton) {
            if (Util.inQuickClick()) return;
            toggleBold();
        } else if (v == redButton) {
            if (Util.inQuickClick()) return;
            toggleRed();
        } else if (v == editText) {
            onEditTextClick();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Before any initControlBar call the view stays GONE whatever is requested, because the
        // control bar and editText are still null.
        if (-1 == editMode) {
            super.setVisibility(GONE);
            return;
        }
        super.setVisibility(visibility);

        // Order matters: the multi-window state and keyboard offset are refreshed and panelState
        // is set to keyboard before getPanelHeight runs, so in multi-window the panel gets height
        // 0. The focus request comes before switchPanel because the soft input is shown for the
        // focused editText.
        if (View.VISIBLE == visibility) {
            keyboardShownNotified = false;
            ZyeditorFetcher.initEmot();
            syncMultiWindowState();
            updateKeyboardOffset();
            panelState = PANEL_KEYBOARD;
            updatePanelHeight(getPanelHeight());
            editText.requestFocus();
            switchPanel(PANEL_KEYBOARD);
            ZyEditorBEventUtil.showEntrace(entrance, isIdeaInBook());
        } else {
            // invisible or gone means editmode process end
            editText.clearFocus();
            hideSoftInput();
            if (uiListener != null) uiListener.hide();
        }
    }

    public void onResume() {
        // Only acts after an onPause that happened while the editor was visible.
        if (!wasPaused) return;

        updateKeyboardOffset();
        wasPaused = false;
        int delay = 0;
        // When the editor is visible with an open panel in keyboard state, the focus and keyboard
        // are re-requested after 200 ms, and rebinding the layout listener is pushed to 500 ms so
        // it is attached after that re-show is requested. In emoticon state only focus is
        // restored, and rebinding happens with no delay.
        if (View.VISIBLE == getVisibility() && emotView.getLayoutParams().height > 0) {
            if (PANEL_KEYBOARD == panelState) {
                delay = 500;
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editText.requestFocus();
                        switchPanel(panelState);
                    }
                }, 200);
            } else {
                editText.requestFocus();
            }
        }

        // 延迟重新绑定界面高度监听
        postDelayed(new Runnable() {
            @Override
            public void run() {
                addKeyboardListener();
            }
        }, delay);
    }

    public void onPause() {
        // Only a visible editor is paused: text is cached under the entrance key and the listener
        // is detached, so layout changes while the activity is paused are not read as the keyboard
        // moving.
        if (View.VISIBLE == getVisibility()) {
            wasPaused = true;
            editText.saveCache(entrance);
            removeKeyboardListener();
            if (PANEL_KEYBOARD == panelState && emotView.getLayoutParams().height > 0) {
                hideSoftInput();
            }
        }
    }

    /**
     * 多窗口模式切换时更新面板高度
     *
     * @param isMultiWindow 当前单窗口还是多窗口
     */
    public void onMultiWindowModeChanged(boolean isMultiWindow) {
        // prevVisibleHeight is saved on entering multi-window and restored on leaving. The restore
        // runs last because updatePanelHeight below resets it to 0.
        inMultiWindow = isMultiWindow;
        if (inMultiWindow) {
            savedPrevVisibleHeight = prevVisibleHeight;
        }

        if (getVisibility() == View.VISIBLE) {
            int iHeight = getPanelHeight();
            updatePanelHeight(iHeight);
            // && binds tighter than ||, so focus and the panel are reapplied either in keyboard
            // state with an open panel, or when the computed panel height is -1.
            if (PANEL_KEYBOARD == panelState && emotView.getLayoutParams().height > 0 || -1 == iHeight) {
                editText.requestFocus();
                switchPanel(panelState);
            }
        }

        if (!inMultiWindow) {
            prevVisibleHeight = savedPrevVisibleHeight;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a visible editor reacts. In landscape, the keyboard is re-shown if it was the open
        // panel; otherwise an emoticon panel still at the multi-window height after leaving
        // multi-window gets the stored keyboard height back.
        if (View.VISIBLE != getVisibility()) return;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (PANEL_KEYBOARD == panelState && emotView.getLayoutParams().height > 0) {
                showSoftInput();
            }
        } else if (PANEL_EMOT == panelState && !isInMultiWindowMode()
                && ZyEditorUiUtil.KEYBOARDHEIGHT_INMULTIWINDOWMODE == emotView.getLayoutParams().height) {
            // 离开多窗口后表情面板仍为多窗口高度，恢复为键盘高度
            updatePanelHeight(getPanelHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener is removed before the view detaches, and the keyboard is hidden afterwards.
        removeKeyboardListener();

        super.onDetachedFromWindow();

        hideSoftInput();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // After a pause the listener is rebound by onResume instead, with its own delay.
        if (!wasPaused) {
            addKeyboardListener();
        }
    }

    /**
     * The manager comes lazily from the application context. If showSoftInput returns false, the
     * request is retried once after DELAY_SHOW_KEYBOARD ms; the retry's result is not checked, and
     * runtime exceptions are swallowed.
     */
    private void showSoftInput() {
        if (context == null) return;

        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) APP.getAppContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
        }

        try {
            if (!inputMethodManager.showSoftInput(editText, 0)) {
                editText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(editText, 0);
                    }
                }, DELAY_SHOW_KEYBOARD);
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Hides only when the manager reports an active input, and uses editText's window token, so it
     * needs editText to be set.
     */
    private void hideSoftInput() {
        if (context == null) return;

        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) APP.getAppContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
        }

        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 根据界面可见高度的变化估算键盘高度，并处理键盘弹起和收起
     */
    final void onGlobalLayoutChanged() {
        // Worked example with root height 2000: the first pass after a reset reads visible 1900,
        // and 1900 > 1600 (80% of root) only seeds prevVisibleHeight. The keyboard rising to
        // visible 1100 gives a rise of 800 and takes the keyboard branch; falling back to 1900
        // gives -800, which is larger than a quarter of the root, and takes the hide branch.
        if (View.VISIBLE != getVisibility() || isInMultiWindowMode()) return; // 当前单窗模式且宿主可见再响应

        Rect r = new Rect();
        getRootView().getWindowVisibleDisplayFrame(r);
        int height = r.bottom - r.top;  // 页面可见高度
        int rootHeight = getRootView().getHeight(); // 界面总高度
        int hDifference;

        // prevVisibleHeight is 0 after every updatePanelHeight call, so the first pass after a
        // resize measures from scratch.
        if (0 == prevVisibleHeight) {
            hDifference = prevVisibleHeight = height;
        } else {
            hDifference = prevVisibleHeight - height;
            prevVisibleHeight = height;
        }
        final int totalHeight = hDifference;

        // A rise of exactly keyboardOffset clears the offset so it is recomputed on the next
        // keyboard rise.
        if (keyboardOffset > 0 && -totalHeight == keyboardOffset) keyboardOffset = 0;

        // Ignored are no change, a drop smaller than a quarter of the root height (e.g. -100 with
        // root 2000, since 400 < 2000) and a rise above 80% of the root height.
        if (totalHeight == 0 || (totalHeight < 0 && -totalHeight * 4 < rootHeight) || totalHeight > rootHeight * 0.8) {
            return;
        } else if (totalHeight > 0) {
            int keyboardEstimateCorrections = CONSTANT.DP_16;
            // The keyboard height is taken as the root height minus the new visible height.
            // Continuing the example, 2000 - 1100 = 900; a rise under a quarter of the root also
            // adds DP_16.
            int keyboardSureCorrections = rootHeight - prevVisibleHeight;
            if (totalHeight * 4 < rootHeight) {
                keyboardSureCorrections += keyboardEstimateCorrections;
            }

            int statusBarHeight = 0;
            // The status bar height is always subtracted in portrait, and in landscape only when
            // the reading config shows the system bar.
            if (ZyEditorHelper.isLandscape()) {
                if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                    statusBarHeight = PluginRely.getStatusBarHeight();
                }
            } else {
                statusBarHeight = PluginRely.getStatusBarHeight();
            }

            if (0 == keyboardOffset) {
                updateKeyboardOffset();
            }

            // Example: 900 - 60 (status bar) - 0 (offset) = 840. It is stored unless it equals the
            // current height or is exactly DP_16 below it, which avoids re-storing a value that
            // differs only by the estimate correction.
            int currentHeight = keyboardSureCorrections - statusBarHeight - keyboardOffset;
            if (currentHeight != keyboardHeight && keyboardEstimateCorrections + currentHeight != keyboardHeight) {
                keyboardHeight = currentHeight;
                ZyEditorHelper.setKeyboardHeight(keyboardHeight);
                updatePanelHeight(getPanelHeight());
            }

            // A keyboard rise always moves the state to keyboard, which also swaps the switch
            // icon.
            if (PANEL_KEYBOARD != panelState) {
                switchPanel(PANEL_KEYBOARD);
            }
            if (!keyboardShownNotified && uiListener != null) {
                // Passes the visible height above the control bar plus the status bar, and the
                // keyboard height.
                uiListener.show(height - controlBar.getHeight() + statusBarHeight, keyboardHeight);
                keyboardShownNotified = true;
            }
        } else if (emotView.isKeyboardShown()) { // 键盘收起
            if (MODE_FULLSCREEN == editMode) {
                updatePanelHeight(0);
            } else {
                setVisibility(INVISIBLE);
            }
        }
    }

    final void addKeyboardListener() {
        // If the view now has a different observer, the old registration is removed, which also
        // nulls layoutListener so a fresh listener is added below.
        if (treeObserver == null || getViewTreeObserver() != treeObserver) {
            removeKeyboardListener();
            treeObserver = getViewTreeObserver();
        }

        // A listener is created and added only when none exists, so repeated calls never stack
        // registrations.
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onGlobalLayoutChanged();
                }
            };
            treeObserver.addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void removeKeyboardListener() {
        if (layoutListener != null) {
            // layoutListener is nulled even when the observer is no longer alive, so the next
            // addKeyboardListener always registers a new one.
            if (treeObserver != null && treeObserver.isAlive()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    treeObserver.removeOnGlobalLayoutListener(layoutListener);
                } else {
                    //noinspection deprecation
                    treeObserver.removeGlobalOnLayoutListener(layoutListener);
                }
            }
            layoutListener = null;
        }
    }

    private void syncMultiWindowState() {
        // Can only turn inMultiWindow on, from the current ActivityBase; only
        // onMultiWindowModeChanged turns it off.
        if (!inMultiWindow && APP.getCurrActivity() != null) {
            if (APP.getCurrActivity() instanceof ActivityBase)
                inMultiWindow = ((ActivityBase) APP.getCurrActivity()).isInMultiWindow();
        }
    }

    public boolean isInMultiWindowMode() {
        return inMultiWindow;
    }

    private int getPanelHeight() {
        // In multi-window or landscape full-screen, the keyboard state gets a 0-height panel and
        // emoticons get a fixed multi-window height. Otherwise the stored keyboard height is used
        // in either state.
        if (isInMultiWindowMode() || (MODE_FULLSCREEN == editMode && ZyEditorHelper.isLandscape())) {
            if (PANEL_KEYBOARD == panelState) return 0;
            return ZyEditorUiUtil.KEYBOARDHEIGHT_INMULTIWINDOWMODE;
        } else {
            return ZyEditorHelper.getKeyboardHeight();
        }
    }

    // 竖屏单窗口时计算虚拟按键带来的键盘高度修正值
    private void updateKeyboardOffset() {
        // The correction applies only in portrait, single-window mode, when the activity context
        // reports no multi-window state and the stored navigation height is more than 1 dp.
        keyboardOffset = 0;
        // keyboardOffset stays 0 here and whenever the multi-window check throws.
        if (ZyEditorHelper.isLandscape() || isInMultiWindowMode()) // 横屏没有面板上抬
            return;

        if (context instanceof Activity) {
            try {
                if (navigationHeight > ONE_DP) {
                    if (!ActivityUtil.isInMultiWindow(APP.getCurrActivity())) {
                        keyboardOffset = navigationHeight - ONE_DP;
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Every call, including -1, resets prevVisibleHeight, so the layout listener's next pass
     * starts a new measurement.
     */
    private void updatePanelHeight(int panelHeight) {
        // 重置可见高度，重新开始计算
        prevVisibleHeight = 0;

        // -1 does not resize the panel: in with-edit mode it only lifts the control bar with a 400
        // dp bottom margin, which the next real height clears.
        if (-1 == panelHeight) {
            if (MODE_WITH_EDIT == editMode) {
                ViewGroup.MarginLayoutParams layoutParams_controlBar = (LinearLayout.LayoutParams) controlBar.getLayoutParams();
                layoutParams_controlBar.bottomMargin = Util.dipToPixel2(APP.getAppContext(), 400);
            }
            return;
        }

        // keyboardHeight takes the panel height even when it is 0 or the multi-window value.
        keyboardHeight = panelHeight;
        panelHeight += (PANEL_EMOT == panelState ? 0 : 0);

        // Only a changed height is applied. Full-screen sets this view's own height to control bar
        // plus panel; with-edit clears any margin left by the -1 case.
        if (emotView.getLayoutParams().height != panelHeight) {
            emotView.getLayoutParams().height = panelHeight;
            if (MODE_FULLSCREEN == editMode) {
                getLayoutParams().height = controlBar.getLayoutParams().height + panelHeight;
            } else {
                MarginLayoutParams layoutParams_controlBar = (LinearLayout.LayoutParams) controlBar.getLayoutParams();
                if (layoutParams_controlBar.bottomMargin > 0) layoutParams_controlBar.bottomMargin = 0;
            }

            // A positive height refreshes the emoticon data, and a zero height requests a new
            // layout.
            if (panelHeight > 0) {
                emotView.updateData();
            } else {
                requestLayout();
            }
        }
    }

    public void clickEmot(EmotPackInfo emotpackinfo, EmotInfo emotinfo) {
        // The click is logged before the helper's check, so rejected clicks are counted as well.
        ZyEditorBEventUtil.clickEmot(entrance, isIdeaInBook(), emotinfo);

        if (!ZyEditorHelper.checkItemClick(emotpackinfo, emotinfo, bEventPageId, bEventSource, entrance)) {
            return;
        }

        // Copies the pack's display size and type and the emoticon's id, name and sticker string
        // into the saved format. The flag passed to inputEmot is true only for entrance 3.
        ZyEditorHelper.EmotSaveFormat emotSaveFormat = new ZyEditorHelper.EmotSaveFormat();
        emotSaveFormat.emotId = emotinfo.id;
        emotSaveFormat.packId = emotpackinfo.id;
        emotSaveFormat.name = emotinfo.name;
        emotSaveFormat.width = emotpackinfo.show_width;
        emotSaveFormat.height = emotpackinfo.show_height;
        emotSaveFormat.type = emotpackinfo.type;
        emotSaveFormat.strChar = emotinfo.sticker_str;
        editText.inputEmot(emotSaveFormat, 3 == entrance);
    }

    public void delEmot() {
        editText.delEmot();
    }

    /**
     * Wraps the picked book's fields in a BookInsertInfo for editText.
     */
    public void inputBookItem(int bookId, String bookName, String author, String pic) {
        BookInsertInfo bookInfo = new BookInsertInfo();
        bookInfo.bookId = bookId;
        bookInfo.bookName = bookName;
        bookInfo.author = author;
        bookInfo.pic = pic;
        editText.inputBookItem(bookInfo);
    }

    public void inputImg(String dirName, String name) {
        editText.inputImg(dirName, name);
    }

    /**
     * Keeps the event ids for clickEmot and forwards them to the emoticon view; the entrance
     * stored here is replaced by a later initControlBar call.
     */
    public void initBEvent(String bEventPageId, String bEventSource, int entrance) {
        this.bEventPageId = bEventPageId;
        this.bEventSource = bEventSource;
        this.entrance = entrance;
        emotView.initBEvent(bEventPageId, bEventSource, entrance);
    }

    public void initControlBar(int entrance, ZyEditText editText, int maxLength, TextView countView, ZyEditorHelper.IInteractListener interactListener, boolean needSubmit) {
        // Full-screen setup: the caller supplies the edit text and counter. The submit button is
        // looked up only when needSubmit is true, otherwise it stays null and the text watcher
        // skips it.
        editMode = MODE_FULLSCREEN;
        this.entrance = entrance;
        this.maxLength = maxLength;
        this.interactListener = interactListener;
        this.editText = editText;

        controlBar = findViewById(R.id.zyeditor_controlbar_fullscreen);
        controlBar.setVisibility(View.VISIBLE);
        switchButton = (ImageView) findViewById(R.id.zyeditor_iv_switch_fullscreen);
        if (needSubmit) {
            submitButton = (TextView) findViewById(R.id.zyeditor_tv_submit_fullscreen);
            findViewById(R.id.zyeditor_stub_submit).setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
        }
        this.countView = countView;
        // The counter starts with the default text formatted with maxLength, before any typing.
        this.countView.setText(String.format(getResources().getString(R.string.editor_count_default), String.valueOf(maxLength)));
        // Entrance 1 gets the image, book and style buttons plus a UI listener that keeps their
        // states in line with the cursor; entrance 98 gets only the book button. Other entrances
        // get none of these.
        if (1 == entrance) {
            insertImgButton = (ImageView) findViewById(R.id.zyeditor_iv_insert_img);
            insertImgButton.setVisibility(View.VISIBLE);
            // The image button starts tinted and unauthorized until initAuthInsertImg or the
            // permission request clears the tint.
            insertImgButton.setColorFilter(iconTintColor);
            imgAuthorized = false;
            insertBookButton = (ImageView) findViewById(R.id.zyeditor_iv_insert_book);
            insertBookButton.setVisibility(View.VISIBLE);
            styleButton = findViewById(R.id.zyeditor_iv_style);
            styleButton.setVisibility(View.VISIBLE);
            boldButton = (ImageView) findViewById(R.id.zyeditor_iv_style_bold);
            redButton = (ImageView) findViewById(R.id.zyeditor_iv_style_red);

            this.editText.setZyUIUpdateListener(new ZyEditText.IZyUIUpdateListener() {

                @Override
                public void updateStyleBold(boolean bold) {
                    updateBoldButton(bold);
                }

                @Override
                public void updateStyleRed(boolean red) {
                    updateRedButton(red);
                }

                @Override
                public void updateInsertBook(boolean hasBook) {
                    updateInsertBookButton(hasBook);
                }

                @Override
                public void updateInsertImg(boolean hasImage) {
                    updateInsertImgButton(hasImage);
                }

            });

            // The cursor is updated with false after the UI listener is attached.
            this.editText.updateCursor(false);
        } else if (98 == entrance) {
            insertBookButton = (ImageView) findViewById(R.id.zyeditor_iv_insert_book);
            insertBookButton.setVisibility(View.VISIBLE);
            this.editText.setZyUIUpdateListener(new ZyEditText.IZyUIUpdateListener() {

                @Override
                public void updateStyleBold(boolean bold) {

                }

                @Override
                public void updateStyleRed(boolean red) {

                }

                @Override
                public void updateInsertBook(boolean hasBook) {
                    updateInsertBookButton(hasBook);
                }

                @Override
                public void updateInsertImg(boolean hasImage) {

                }

            });
        }

        // Must come last, since it wires listeners onto the fields assigned above.
        bindListeners();
    }

    public void initAuthInsertImg(boolean autorized, String autorizedToast) {
        // A no-op unless the entrance-1 full-screen setup created the image button. An authorized
        // result clears the tint; a denied result with no toast asks the server; a denied result
        // with a toast stores it for checkInsertImg.
        if (insertImgButton == null) return;

        imgAuthorized = autorized;
        if (autorized) {
            insertImgButton.clearColorFilter();
        } else if (StringUtil.isEmpty(autorizedToast)) {
            requestImgAuth();
        } else {
            imgAuthorized = false;
            imgAuthToast = autorizedToast;
        }
    }

    // 请求插入图片权限
    private void requestImgAuth() {
        // The channel and its listener are created once and reused. Results are posted through
        // IreaderApplication; resCode 0 only clears the in-progress flag, resCode 5 parses the
        // body, and any other code leaves the flag set.
        if (imgAuthRequester == null) {
            imgAuthRequester = new HttpChannel();
            imgAuthRequester.setOnHttpEventListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(HttpRequest task, int resCode, final Object response) {
                    if (resCode == 0) {
                        IreaderApplication.getInstance().post(new Runnable() {

                            @Override
                            public void run() {
                                imgAuthInProgress = false;
                            }
                        });
                    } else if (resCode == 5) {
                        IreaderApplication.getInstance().post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // Reads caUpImg and upImgToast from "body"; a denial with no
                                    // toast gets the default text. A JSON error leaves it denied
                                    // with an empty toast, so the next insert tap asks again.
                                    JSONObject object = new JSONObject(String.valueOf(response)).getJSONObject("body");
                                    imgAuthorized = object.optBoolean("caUpImg");
                                    imgAuthToast = object.optString("upImgToast");
                                    if (!imgAuthorized && StringUtil.isEmpty(imgAuthToast))
                                        imgAuthToast = APP.getString(R.string.editor_insertimg_auth_default);
                                } catch (JSONException e) {
                                    imgAuthorized = false;
                                    imgAuthToast = "";
                                }
                                if (imgAuthorized) {
                                    insertImgButton.clearColorFilter();
                                }
                                imgAuthInProgress = false;
                            }
                        });
                    }
                }
            });
        }

        // Only one request is in flight: the channel is cancelled and a new request sent only when
        // none is outstanding.
        if (!imgAuthInProgress) {
            imgAuthRequester.cancel();
            imgAuthInProgress = true;
            imgAuthRequester.requestUrl(URL.appendURLParam(URL.URL_EDITOR_TOPIC_AUTH));
        }
    }

    /**
     * 带编辑框的控制栏
     */
    public void initControlBar(int entrance, int maxLength, ZyEditorHelper.IInteractListener interactListener) {
        // With-edit setup: uses the layout's own input field and the adjust stub. Entrance 3 gets
        // no counter and a different submit label.
        editMode = MODE_WITH_EDIT;
        this.entrance = entrance;
        this.maxLength = maxLength;
        this.interactListener = interactListener;

        controlBar = findViewById(R.id.zyeditor_controlbar_withedit);
        adjustStub = findViewById(R.id.zyeditor_stubview_adjust);
        controlBar.setVisibility(View.VISIBLE);
        adjustStub.setVisibility(View.VISIBLE);
        findViewById(R.id.zyeditor_divider_top).setVisibility(View.VISIBLE);

        editText = (ZyEditText) findViewById(R.id.zyeditor_et_input);
        switchButton = (ImageView) findViewById(R.id.zyeditor_iv_switch_withedit);
        submitButton = (TextView) findViewById(R.id.zyeditor_tv_submit_withedit);
        if (3 != entrance) {
            countView = (TextView) findViewById(R.id.zyeditor_tv_count_withedit);
            submitButton.setText(getResources().getString(R.string.editor_submit));
        } else {
            submitButton.setText(getResources().getString(R.string.editor_danmu_submit));
        }
        bindListeners();
    }

    /**
     * 非编辑器满屏时需要初始化控制栏
     */
    @VersionCode(750)
    public void initControlBarNotFullScreen(int entrance, int maxLength, boolean isRmSysEmotCate, String submitString,
                                            String countViewString, ZyEditorHelper.IInteractListener interactListener) {
        // Every entrance except 99 goes through the standard with-edit setup.
        if (99 != entrance) {
            initControlBar(entrance, maxLength, interactListener);
            return;
        }

        editMode = MODE_WITH_EDIT;
        this.entrance = entrance;
        this.maxLength = maxLength;
        this.interactListener = interactListener;

        controlBar = findViewById(R.id.zyeditor_controlbar_withedit);
        adjustStub = findViewById(R.id.zyeditor_stubview_adjust);
        controlBar.setVisibility(View.VISIBLE);
        adjustStub.setVisibility(View.VISIBLE);
        findViewById(R.id.zyeditor_divider_top).setVisibility(View.VISIBLE);

        editText = (ZyEditText) findViewById(R.id.zyeditor_et_input);
        switchButton = (ImageView) findViewById(R.id.zyeditor_iv_switch_withedit);
        // For entrance 99 the emoticon switch is hidden, and the submit label is the given text or
        // the default one.
        switchButton.setVisibility(View.GONE);
        submitButton = (TextView) findViewById(R.id.zyeditor_tv_submit_withedit);
        if (StringUtil.isEmpty(submitString)) {
            submitButton.setText(getResources().getString(R.string.editor_submit));
        } else {
            submitButton.setText(submitString);
        }

        // With no countViewString the counter view is used; otherwise the string is kept as
        // maxLengthHint, no counter is shown, and bindListeners passes the string to setMaxLength.
        if (StringUtil.isEmpty(countViewString)) {
            countView = (TextView) findViewById(R.id.zyeditor_tv_count_withedit);
        } else {
            this.maxLengthHint = countViewString;
        }

        bindListeners();
    }

    @VersionCode(750)
    public ZyEditText getViewEditText() {
        return editText;
    }

    /**
     * Returns 0 before any initControlBar call and before the bar has been laid out.
     */
    @VersionCode(790)
    public int getControlBarHeight() {
        if (controlBar != null) {
            return controlBar.getHeight();
        }
        return 0;
    }

    public boolean isModeFullScreen() {
        return MODE_FULLSCREEN == editMode;
    }

    public void updateEditTextHint(String barTitle, String hintString) {
        if (editText == null) return;

        // 标题变化时清空输入框并更新hint
        if (lastHint == null || barTitle == null || !barTitle.equals(lastHint)) {
            lastHint = barTitle;
            editText.setText("");
            editText.setHint(hintString);
        }
    }

    public void setUIListener(ZyEditorHelper.IUIListener listener) {
        uiListener = listener;
    }

    @VersionCode(742)
    public void setInteractListener(ZyEditorHelper.IInteractListener interactListener) {
        this.interactListener = interactListener;
    }

    /**
     * switchButton and editText must already be set, which every initControlBar path guarantees.
     */
    private void bindListeners() {
        switchButton.setOnClickListener(this);
        if (submitButton != null) {
            submitButton.setOnClickListener(this);
            // Submit starts disabled; the text watcher enables it once non-blank text is typed.
            submitButton.setEnabled(false);
        }

        if (adjustStub != null) adjustStub.setOnClickListener(this);
        if (insertImgButton != null) insertImgButton.setOnClickListener(this);
        if (insertBookButton != null) insertBookButton.setOnClickListener(this);
        if (styleButton != null) styleButton.setOnClickListener(this);
        if (boldButton != null) boldButton.setOnClickListener(this);
        if (redButton != null) redButton.setOnClickListener(this);

        emotView.setEntrance(entrance);
        // A hard length limit is set only for entrance 3, and for entrance 99 when a hint string
        // was given; elsewhere over-length text is only flagged.
        if (3 == entrance) {
            editText.setMaxLength(maxLength, getResources().getString(R.string.editor_danmu_input_limits));
        } else if (99 == entrance) {
            if (!StringUtil.isEmpty(maxLengthHint)) {
                editText.setMaxLength(maxLength, maxLengthHint);
            }
        }

        editText.setOnClickListener(this);
        editText.setZyOnLongClickListener(new ZyEditText.IZyOnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                onEditTextClick();
                return false;
            }

        });
        // 表情面板打开时按返回键：全屏模式收起面板，否则隐藏编辑器
        editText.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes BACK only while the emoticon panel is open. Full-screen collapses the
                // panel and resets the icon to the emoticon glyph without showing the keyboard;
                // with-edit hides the editor.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK && PANEL_EMOT == panelState && emotView.getLayoutParams().height > 0) {
                    if (isModeFullScreen()) {
                        updatePanelHeight(0);
                        panelState = PANEL_KEYBOARD;
                        switchButton.setImageResource(MODE_FULLSCREEN == editMode ? R.drawable.zyeditor_switch_emot_fullscreen : R.drawable.zyeditor_switch_emot);
                        emotView.showKeyboard();
                    } else {
                        setVisibility(View.INVISIBLE);
                    }
                    return true;
                }
                return false;
            }
        });
        editText.setZyTextWatcher(new ZyEditText.IZyTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only for text that is non-blank once the fixed prefix is
                // removed.
                boolean enabled = true;
                if (editText.getTextWithoutFixPre().trim().length() == 0) {
                    enabled = false;
                }

                if (countView != null) { // 更新计数并决定提交按钮是否可用
                    int count = editText.getLengthFormated();
                    // Full-screen shows "count/max" and colours it when over the limit, but does
                    // not disable submit; checkSubmit rejects over-length text on tap.
                    if (MODE_FULLSCREEN == editMode) {
                        String countS = count + "/" + maxLength;
                        countView.setText(countS);

                        if (count > maxLength) {
                            countView.setTextColor(overLimitTextColor);
                        } else {
                            countView.setTextColor(normalTextColor);
                        }
                    } else {
                        // With-edit shows the remaining count only near or past the limit. Example
                        // with max 140: count 135 shows "5"; count 150 shows "-10" and disables
                        // submit; count 20 hides the counter.
                        int diff = maxLength - count;
                        if (diff < 11 && diff >= 0) {
                            countView.setVisibility(View.VISIBLE);
                            countView.setText(String.valueOf(diff));
                            countView.setTextColor(normalTextColor);
                        } else if (diff < 0) {
                            countView.setVisibility(View.VISIBLE);
                            countView.setText(String.valueOf(diff));
                            countView.setTextColor(overLimitTextColor);
                            enabled = false;
                        } else {
                            countView.setVisibility(View.GONE);
                            // diff < maxLength holds only when count is above 0.
                            enabled = enabled && diff < maxLength;
                        }
                    }
                }

                if (submitButton != null) {
                    submitButton.setEnabled(enabled);
                }
            }

        });
    }

    /**
     * Hides first, which also hides the keyboard, then clears focus and text.
     */
    public void disapear() {
        setVisibility(View.INVISIBLE);
        editText.clearFocus();
        editText.setText("");
    }

    /**
     * Drops the text cached under the entrance key, which onPause saved with saveCache.
     */
    public void submitSuccess() {
        editText.deleteCache(entrance);
    }

    // 展开加粗、标红按钮
    private void showStyleButtons() {
        // Replaces the style button with the bold and red buttons and applies the cursor's current
        // styles before they fade in. The red button starts twice as far left, so both slide in
        // over 400 ms with a staggered distance.
        ZyEditorBEventUtil.clickBtnStyle();

        styleButton.setVisibility(View.GONE);
        boldButton.setVisibility(View.VISIBLE);
        redButton.setVisibility(View.VISIBLE);

        updateBoldButton(editText.isCurCursorBold());
        updateRedButton(editText.isCurCursorRed());

        int firstOffset = Util.dipToPixel2(7);
        int secondOffset = Util.dipToPixel2(14);
        ObjectAnimator boldAnimAlpha = ObjectAnimator.ofFloat(boldButton, "alpha", 0, 1);
        ObjectAnimator boldAnimTrans = ObjectAnimator.ofFloat(boldButton, "translationX", -firstOffset, 0);
        ObjectAnimator redAnimAlpha = ObjectAnimator.ofFloat(redButton, "alpha", 0, 1);
        ObjectAnimator redAnimTrans = ObjectAnimator.ofFloat(redButton, "translationX", -secondOffset, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(boldAnimAlpha).with(boldAnimTrans).with(redAnimAlpha).with(redAnimTrans);
        animatorSet.start();
    }

    private void updateInsertBookButton(boolean hasBook) {
        // The tag holds the last applied state. With no tag, a false value is skipped and a true
        // value is applied. The button is tinted while a book is present, which checkInsertBook
        // reads as the limit being reached.
        if (insertBookButton.getVisibility() != View.VISIBLE ||
                (insertBookButton.getTag() != null && ((boolean) insertBookButton.getTag())) == hasBook)
            return;

        if (hasBook)
            insertBookButton.setColorFilter(iconTintColor);
        else
            insertBookButton.clearColorFilter();
        insertBookButton.setTag(hasBook);
    }

    private void updateInsertImgButton(boolean hasImg) {
        // Also skipped while not authorized, so the initial tint stays until permission arrives.
        if (insertImgButton.getVisibility() != View.VISIBLE || !imgAuthorized ||
                (insertImgButton.getTag() != null && ((boolean) insertImgButton.getTag())) == hasImg)
            return;

        if (hasImg)
            insertImgButton.setColorFilter(iconTintColor);
        else
            insertImgButton.clearColorFilter();
        insertImgButton.setTag(hasImg);
    }

    /**
     * The tag records the shown state, and toggleBold reads it back; a hidden button is not
     * updated.
     */
    final void updateBoldButton(boolean isBold) {
        if (boldButton.getVisibility() != View.VISIBLE)
            return;

        if (boldButton.getTag() != null && ((boolean) boldButton.getTag()) == isBold)
            return;

        boldButton.setImageResource(isBold ? R.drawable.zyeditor_style_bold_selected : R.drawable.zyeditor_style_bold);
        boldButton.setBackgroundResource(isBold ? R.drawable.shape_zyeditor_controlbar_btn_selected : R.drawable.select_zyeditor_controlbar_btn);
        boldButton.setTag(isBold);
    }

    /**
     * Same tag scheme as the bold button, used by toggleRed.
     */
    final void updateRedButton(boolean isRed) {
        if (redButton.getVisibility() != View.VISIBLE)
            return;

        if (redButton.getTag() != null && ((boolean) redButton.getTag()) == isRed)
            return;

        redButton.setImageResource(isRed ? R.drawable.zyeditor_style_red_selected : R.drawable.zyeditor_style_red);
        redButton.setBackgroundResource(isRed ? R.drawable.shape_zyeditor_controlbar_btn_selected : R.drawable.select_zyeditor_controlbar_btn);
        redButton.setTag(isRed);
    }

    /**
     * A missing tag counts as not bold, so the first tap applies bold.
     */
    private void toggleBold() {
        ZyEditorBEventUtil.clickBtnBold();
        if (boldButton.getTag() != null && (boolean) boldButton.getTag()) {
            editText.clearStyleBold();
            updateBoldButton(false);
        } else {
            editText.setStyleBold();
            updateBoldButton(true);
        }
    }

    /**
     * A missing tag counts as not red, so the first tap applies red.
     */
    private void toggleRed() {
        ZyEditorBEventUtil.clickBtnRed();
        if (redButton.getTag() != null && (boolean) redButton.getTag()) {
            editText.clearStyleColorRed();
            updateRedButton(false);
        } else {
            editText.setStyleColorRed();
            updateRedButton(true);
        }
    }

    /* 插入书籍限制和提示,返回是否可插入书籍继续操作 */
    private boolean checkInsertBook() {
        // Blocks a second insert while the tag says a book is present; the number 10 is formatted
        // into the limit message.
        ZyEditorBEventUtil.clickBtnInsertBook();
        if (insertBookButton.getTag() != null && (boolean) insertBookButton.getTag()) {
            APP.showToast(String.format(getResources().getString(R.string.editor_insert_book_limits), String.valueOf(10)));
            return false;
        }

        return true;
    }

    /* 插入图片限制和提示,返回是否可插入图片继续操作 */
    private boolean checkInsertImg() {
        // Checks in order: a denial with a toast shows it; a denial without a toast shows a notice
        // and requests the permission when the network check passes; an image already present
        // shows the limit message. Only an authorized field with no image returns true.
        ZyEditorBEventUtil.clickBtnInsertImg();
        if (!imgAuthorized && !StringUtil.isEmpty(imgAuthToast)) {
            APP.showToast(imgAuthToast);
        } else if (!imgAuthorized) {
            if (ZyEditorHelper.checkNet()) {
                APP.showToast(R.string.editor_insertimg_auth_request);
                requestImgAuth();
            }
        } else if (insertImgButton.getTag() != null && (boolean) insertImgButton.getTag()) {
            APP.showToast(String.format(getResources().getString(R.string.editor_insert_img_limits), String.valueOf(10)));
        } else {
            return true;
        }

        return false;
    }

    /**
     * The network check is skipped when the submit button is visible. Over-length text is refused,
     * and entrance 1 also requires the image spans to pass their validity check.
     */
    public boolean checkSubmit() {
        ZyEditorBEventUtil.clickSubmit(entrance, isIdeaInBook());

        if (!isIdeaInBook() && !ZyEditorHelper.checkNet())
            return false;

        if (editText.getLengthFormated() > maxLength) {

            APP.showToast(String.format(getResources().getString(R.string.editor_input_limits), String.valueOf(maxLength)));
            return false;
        }
        else if (1 == entrance && !editText.checkImgSpanValid()) {
            APP.showToast(R.string.editor_submit_imgfail);
            return false;
        }

        return true;
    }

    /**
     * 点击输入框时，若表情面板已收起则恢复面板高度并弹出键盘
     */
    final void onEditTextClick() {
        // Clicking while the emoticon state has a collapsed panel restores the height and shows
        // the keyboard. panelState stays emoticon until the layout listener sees the keyboard rise
        // and switches it.
        if (PANEL_EMOT == panelState && emotView.getLayoutParams() != null && emotView.getLayoutParams().height == 0) {
            updatePanelHeight(getPanelHeight());
            showSoftInput();
        }
    }

}
