/*
 * Base fragment that forwards each lifecycle callback to an optional presenter and an optional
 * ILifeCycle plug-in, after the framework's own handling. It keeps activity-style result and
 * request codes, and routes activity starts and finishing through a CoverFragmentManager when one
 * is set. It sets up a toolbar from its view and sends a "show" event once the activity is
 * created. A HandlerMessageHelper, built in onAttach and rebuilt in onActivityCreated, supplies
 * the handler and receives resume, pause, stop, destroy and activity results, so those callbacks
 * depend on onAttach having run first.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.torbedor.iReader.Platform.Collection.EventInfo;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.Plug.ILifeCycle;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.globalDialog.GlobalDialogMgr;
import com.torbedor.iReader.globalDialog.NoopDialogHelper;
import com.torbedor.iReader.globalDialog.PhoneTimeTip;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.theme.base.ThemeFragment;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ToolbarManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.BaseView;
import com.torbedor.iReader.ui.view.FloatViewGroup;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.window.WindowControl;

import voice.playentry.AudioPlayEntryUtils;

import java.lang.ref.WeakReference;

/**
 * Subclasses are expected to run inside an ActivityBase, since several methods cast getActivity()
 * or the attached activity to it without checking.
 */
public class BaseFragment<P extends FragmentPresenter> extends ThemeFragment implements Handler.Callback, GlobalObserver.NightChangeObserver, IToolbar, BaseView<P> {
    public static final int RESULT_CANCELED = 0;
    /**
     * Held weakly so the fragment does not keep the host activity or another callback reachable
     * after it goes away.
     */
    private WeakReference<Handler.Callback> parentCallback;
    /**
     * Stays null until onAttach; onResume, onPause, onStop, onDestroy and onActivityResult call it
     * without a null check.
     */
    public HandlerMessageHelper mHelper = null;
    /**
     * Result state set through setResult, read back by whoever drives this fragment as a cover
     * page.
     */
    int resultCode = 0;
    int requestCode = 0;
    Intent resultData = null;
    private CoverFragmentManager coverFragmentManager;

    /**
     * The presenter gets the first chance at a message. Only if it is absent or returns false does
     * the message go to the parent callback, and only while that callback is still reachable;
     * otherwise the result is false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (mPresenter != null && mPresenter.handleMessage(msg))
            return true;
        return parentCallback != null && parentCallback.get() != null
                && parentCallback.get().handleMessage(msg);
    }

    /**
     * Returns null before onAttach has created the helper.
     */
    public Handler getHandler() {
        if (mHelper != null) {
            return mHelper.getHandler();
        } else {
            // The Fragment isn't currently added to its activity.
            return null;
        }
    }

    /**
     * Clears any earlier result data so a code-only result never carries a stale Intent.
     */
    public final void setResult(int resultCode) {
        synchronized (this) {
            this.resultCode = resultCode;
            this.resultData = null;
        }
    }


    public final void setResult(int resultCode, Intent data) {
        synchronized (this) {
            this.resultCode = resultCode;
            this.resultData = data;
        }
    }

    public Intent getResultData() {
        return resultData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setCoverFragmentManager(CoverFragmentManager coverFragmentManager) {
        this.coverFragmentManager = coverFragmentManager;
    }

    /**
     * Uses the cover manager's context as the Activity when a cover manager is set, otherwise the
     * host activity; either must actually be an Activity or the cast fails.
     */
    protected HandlerMessageHelper onCreateHandlerMessager() {
        return new HandlerMessageHelper(coverFragmentManager == null ? (Activity) getActivity() : (Activity) coverFragmentManager.getContext(), this, this);
    }

    public CoverFragmentManager getCoverFragmentManager() {
        return coverFragmentManager;
    }

    /**
     * With a cover manager the request goes through it with this fragment as the requester; any
     * exception from either path is printed and swallowed, so callers get no failure signal.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            if (coverFragmentManager != null) {
                coverFragmentManager.startActivityForResult(BaseFragment.this, intent, requestCode);
            } else {
                super.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the host ActivityBase; it throws if the fragment is not attached.
     */
    public boolean isStoped() {
        return ((ActivityBase) getActivity()).isStoped();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the helper, which must exist by now.
        mHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {

    }

    public void showProgressDialog(String msg) {
        ((ActivityBase) getActivity()).showProgressDialog(msg);
    }

    public void showProgressDialog(String msg, APP.ProgressCancelListener listener, Object sync) {
        ((ActivityBase) getActivity()).showProgressDialog(msg, listener, sync);
    }

    public void hideProgressDialog() {
        ((ActivityBase) getActivity()).hideProgressDialog();
    }

    public boolean isShowDialog() {
        return ((ActivityBase) getActivity()).isShowDialog();
    }

    private ILifeCycle lifeCycle;
    public P mPresenter;

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    /**
     * The presenter saves its state after the fragment's own state is written into the same
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    /**
     * A host activity that is a Handler.Callback becomes the fallback for handleMessage. The
     * helper is only created here if none exists yet. Immersive mode is copied from the host's
     * transparent status bar setting.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Handler.Callback) {
            parentCallback = new WeakReference<>((Handler.Callback) activity);
        }
        if (mPresenter != null) {
            mPresenter.onAttach(activity);
        }
        if (mHelper == null) {
            mHelper = onCreateHandlerMessager();
        }
        immersive = ((ActivityBase) activity).isTransparentStatusBarAble();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPresenter != null) {
            mPresenter.onCreate(savedInstanceState);
        }
    }

    /**
     * The night observer is registered only when the root view is a NightShadowFrameLayout, while
     * onDestroy always unregisters. The float dialog check passes true here and false in onResume.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isUseToolbar()) {
            initToolbar(getView());
        }

        if (getView() != null) {
            if (getView() instanceof NightShadowFrameLayout) {
                GlobalObserver.getInstance().registerNightChangeObserver(this);
            }
        }
        if (mPresenter != null) {
            mPresenter.onViewCreated(view, savedInstanceState);
        }
        if (lifeCycle != null) {
            lifeCycle.onCreate(this);
        }
        GlobalDialogMgr.getInstance().checkToShowFloat(this, getClass().getSimpleName(), getKey(), true);
    }

    /**
     * A new helper replaces the one from onAttach, so any state held in the earlier helper is
     * dropped. The show event is sent last, after the presenter has seen the activity creation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHelper = onCreateHandlerMessager();
        if (mPresenter != null) {
            mPresenter.onActivityCreated(savedInstanceState);
        }

        closeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
        if (lifeCycle != null) {
            lifeCycle.onStart(this);
        }
    }

    /**
     * The helper is resumed before the presenter, and the window control is created lazily here,
     * so getWindowControl returns null until the first resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        AccountBase.refreshAccountState();
        mHelper.onResume();
        PhoneTimeTip.showIfNeeded(this);
        if (mPresenter != null) {
            mPresenter.onResume();
        }
        setWindowControl();

        AccountBase.refreshAccountState();
        AudioPlayEntryUtils.updateAnimByFragment(this);
        GlobalDialogMgr.getInstance().checkToShowFloat(this, getClass().getSimpleName(), getKey(), false);
        if (mEditorView != null) {
            mEditorView.onResume();
        }
        if (lifeCycle != null) {
            lifeCycle.onResume(this);
        }

        NoopDialogHelper.isNoop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the float view as hidden before the helper and presenter pause.
        if (mFloatView != null) {
            mFloatView.setShown(false);
        }
        mHelper.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
        if (mEditorView != null) {
            mEditorView.onPause();
        }
        if (lifeCycle != null) {
            lifeCycle.onPause(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mHelper.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
        if (lifeCycle != null) {
            lifeCycle.onStop(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
    }

    /**
     * The presenter is told to destroy and then to tear down its UI. The plug-in is notified
     * through its onDestory method as spelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        mHelper.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter.destroyUI();
        }
        if (lifeCycle != null) {
            lifeCycle.onDestory(this);
        }
        APP.watch(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
    }


    /**
     * Does nothing unless the fragment has a cover manager and a live handler. The work is posted
     * through the application rather than run inline.
     */
    public void finish() {
        if (getCoverFragmentManager() != null) {
            if (getHandler() != null) {
                IreaderApplication.getInstance().post(new BatchDownloadDao(this));
            }
        }
    }


    /**
     * Unlike finish, this skips the handler check.
     */
    public void finishWithoutAnimation() {
        if (getCoverFragmentManager() != null) {
            IreaderApplication.getInstance().post(new AnimEndRunnable(this));
        }
    }

    protected boolean isUseToolbar() {
        return true;
    }

    /**
     * Defaults to true but is overwritten from the host activity in onAttach.
     */
    private boolean immersive = true;

    /**
     * If the view holds no toolbar, nothing else is set up. Otherwise immersive mode is applied, a
     * non-empty title from getTitle is set, and the toolbar is registered as a theme view.
     */
    protected void initToolbar(View view) {
        ToolbarManager manager = new ToolbarManager();
        this.mToolbar = manager.findToolbar(this, view);
        if (this.mToolbar == null) {
            return;
        }

        manager.applyImmersive(getIsImmersive());

        final String title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setTitle(title);
        }
        addThemeView(this.mToolbar);
    }

    @Override
    public void assembleToolbar() {

    }


    /**
     * The toolbar's navigation button finishes the fragment through finish.
     */
    @Override
    public void onNavigationClick(View view) {
        finish();
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    public void replaceFragment(BaseFragment instance, BaseFragment cur) {

    }

    public String getTitle() {
        return null;
    }


    /**
     * Returns null before the view exists or after it has been destroyed, so callers must check
     * the result.
     */
    public View findViewById(int resId) {
        if (getView() != null) {
            return getView().findViewById(resId);
        } else {
            return null;
        }
    }


    public void setParentCallbak(Handler.Callback cb) {
        parentCallback = new WeakReference<>(cb);
    }

    public WindowControl mControl;

    protected void setWindowControl() {
        if (mControl == null)
            mControl = new WindowControl(this);
    }

    public WindowControl getWindowControl() {
        return mControl;
    }

    /**
     * Key events reach the window control only while its menu is showing; the method still returns
     * false in every case, so the event is never reported as consumed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mControl != null && mControl.hasShowMenu()) {
            mControl.dispathKey(event);
        }

        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * A menu key release opens the menu through onMenuOpened only when a window control exists and
     * its menu is not already showing.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && null != mControl && !mControl.hasShowMenu()) {
            return onMenuOpened();
        }
        return false;
    }

    protected int onCreateAnimation(boolean enter) {
        return 0;
    }

    /**
     * Gestures are allowed only when neither the enter nor the exit animation is overridden. For
     * example, returning a nonzero value for enter makes this false.
     */
    protected boolean enableGesture() {
        return onCreateAnimation(true) == 0 && onCreateAnimation(false) == 0;
    }

    private boolean finishing = false;

    protected void setIsFinishing(boolean enable) {
        finishing = enable;
    }

    /**
     * Reports true if the host activity is finishing or, from API 17 on, destroyed. Errors while
     * asking are ignored, and then the local flag set by setIsFinishing decides.
     */
    public boolean isFinishing() {
        try {
            if (getActivity() != null) {
                if (getActivity().isFinishing())
                    return true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (getActivity().isDestroyed())
                        return true;
                }
            }
        } catch (Throwable e) {
        }

        return this.finishing;
    }

    private boolean animating = false;

    /**
     * The flag is stored before onAnimation runs, so the hook already sees the new value through
     * isAnimating.
     */
    protected final void setIsAnimating(boolean enable) {
        animating = enable;
        onAnimation(enable);
    }

    protected void onAnimation(boolean enable) {

    }

    public boolean isAnimating() {
        return animating;
    }

    public boolean onMenuOpened() {
        return false;
    }

    public void onSmoothScrollToTop() {

    }

    public boolean canRecyle() {
        return true;
    }

    public boolean onBackPress() {
        return false;
    }

    @Override
    public void onNightChanged() {
        if (getView() != null)
            if (getView() instanceof NightShadowFrameLayout) {
            }
    }

    public int getInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    /**
     * True only when the root view exists and is shown on screen; any error yields false.
     */
    public boolean isShowing() {
        try {
            return (getView() != null && getView().isShown());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * After the theme change, the cover manager, when present, updates its status bar mode from
     * ThemeUtil.
     */
    @Override
    public void onThemeChanged(boolean darkModelChanged) {
        super.onThemeChanged(darkModelChanged);
        if (coverFragmentManager != null) {
            coverFragmentManager.setStatusBarMode(ThemeUtil.needAddStatusCover());
        }
    }

    public boolean getIsImmersive() {
        return immersive;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        if (mEditorView != null)
            mEditorView.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    public boolean needsetFitsSystemWindows() {
        return false;
    }

    public FloatViewGroup mFloatView;
    public ZYToolbar mToolbar;
    public ZyEditorView mEditorView;
    public ListDialogHelper mListDialogHelper;

    @VersionCode(730)
    public int mFloatOffset = 0;

    public boolean isFullScreen() {
        return true;
    }

    public boolean hasWebView() {
        return false;
    }


    @VersionCode(720)
    public String getFragmentKey() {
        return getKey();
    }

    /**
     * In multi-window mode an open list dialog is dismissed on each configuration change before
     * the editor view is notified.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (APP.isInMultiWindowMode) {
            tryDismissDialog();
        }

        if (mEditorView != null) {
            mEditorView.onConfigurationChanged(config);
        }
    }

    protected void tryDismissDialog() {
        if (mListDialogHelper != null) {
            mListDialogHelper.tryDimissAlertDialog();
        }
    }

    /**
     * Default null key; passed to the float dialog checks and returned by getFragmentKey.
     */
    protected String getKey() {
        return null;
    }

    /**
     * Builds the page path used in event reports: the class name plus optional name and key parameters.
     */
    public String getEventPageUrl() {
        // The name parameter comes first and the key is appended raw, already in key=value form.
        // For example, class com.a.B with name "x" and key "id=3" gives "/com.a.B/?name=x&id=3".
        // With an empty name it gives "/com.a.B/?id=3", and when both are empty it gives
        // "/com.a.B/".
        String url = "/" + getClass().getName() + "/";
        String name = getEventPageName();
        String conn = "?";
        if (!"".equals(name)) {
            url += conn + "name=" + name;
            conn = "&";
        }

        String key = getEventPageKey();
        if (!"".equals(key)) {
            url += conn + key;
        }

        return url;
    }

    /**
     * Sends a "show" event for this page, with the referring page taken from the arguments.
     */
    private void closeFragment() {

        EventInfo eventInfo = new EventInfo();
        eventInfo.report_type = "show";
        eventInfo.page = getEventPageUrl();
        Bundle arg = getArguments();
        // The referrer is the eventPrePageUrl argument, or empty when there are no arguments.
        eventInfo.refer = arg != null ? arg.getString("eventPrePageUrl") : "";
        EventManager.send(eventInfo);
    }

    /**
     * Empty string means the page has no name parameter.
     */
    public String getEventPageName() {
        return "";
    }

    /**
     * Empty string means no key part is added to the page path.
     */
    public String getEventPageKey() {
        return "";
    }


    @VersionCode(770)
    public boolean enableScrollRight() {
        return true;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public boolean isTranslucentStatus() {
        return false;
    }

}
