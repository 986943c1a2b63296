/*
 * Shows the reading screen's menu as a window with a header menu layout on top and a footer menu
 * layout at the bottom. The constructor and setters only store the book, the core, the status
 * values and the listeners. `build` then creates both layouts and hands the stored values to them
 * once, so the listener setters and `setConfigChanger` must run before `build`. A few setters
 * (bookmark, bookshelf, assets status) also push their value straight into an existing header, so
 * they work before or after `build`. `contains` narrows touch handling for online books, and the
 * enter and close overrides add a title slide to the base window animations.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.NightRelativeLayout;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.ConfigChangeListener;
import com.torbedor.iReader.ui.extension.view.listener.OptionActionListener;
import com.torbedor.iReader.ui.extension.view.listener.ValueSelectListener;
import com.torbedor.iReader.ui.extension.view.listener.ViewClickListener;
import com.torbedor.iReader.ui.model.CommonReadResponse;
import com.torbedor.iReader.ui.view.ReadFooterMenuLayout;
import com.torbedor.iReader.ui.view.ReadFooterProgressLayout;
import com.torbedor.iReader.ui.view.ReadFooterSettingInkLayout;
import com.torbedor.iReader.ui.view.ReadFooterSettingLayout;
import com.torbedor.iReader.ui.view.ReadHeadMenuLayout;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import voice.playentry.AudioPlayEntryUtils;

/**
 * 阅读界面菜单栏窗口，包含头部菜单与底部菜单
 */
public class WindowReadMenuBar extends WindowBase {
    public int mMaxValue;
    public int mMinValue;
    private ConfigChanger configChanger;
    /**
     * Stays -1 until `setProgress` stores a value; like the max and min fields, it is only stored
     * in this class.
     */
    public int mCurProgress = -1;
    private core readCore;
    private com.torbedor.iReader.read.Book.BaseBook book;

    private int styleType;

    private ReadFooterMenuLayout footerMenuLayout;
    private ViewClickListener chapterListener;
    private ConfigChangeListener brightListener;
    private OptionActionListener settingStyleListener;
    private boolean curPageHasMark;
    private ListenerMenuBar headerMenuListener;
    private IWindowMenu windowMenu;

    private NightRelativeLayout nightLayout;

    private int assetsStatus;

    private CommonReadResponse readModel;
    protected ImageView mIdeaEntranceView;
    protected int mBookId;
    protected boolean mIsOnlineBook;
    protected boolean mIsAddBookShelfVisible;

    private ValueSelectListener fontListener;

    private ReadHeadMenuLayout headMenuLayout;


    public WindowReadMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowReadMenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Keeps the values that `build` needs later: `styleType` becomes the footer font size,
     * `assetsStatus` the header package-order state, and `core` and `book` feed the progress
     * layout and auto-scroll.
     */
    public WindowReadMenuBar(Context c, core core, BaseBook book, int styleType, int assetsStatus, CommonReadResponse model) {
        super(c);
        this.readCore = core;
        this.book = book;
        this.styleType = styleType;
        this.assetsStatus = assetsStatus;
        readModel = model;
    }

    /**
     * The flag is stored so that `build` can apply it, and it is also pushed to the header if it
     * already exists, so the call works at either time.
     */
    public void setCurPageHasMark(boolean curPageHasMark) {
        this.curPageHasMark = curPageHasMark;
        if (headMenuLayout != null) {
            headMenuLayout.setBookmarkState(curPageHasMark);
        }
    }


    /**
     * `build` passes this changer to the footer only once, so setting it afterwards leaves the
     * footer with the old value.
     */
    public void setConfigChanger(ConfigChanger configChanger) {
        this.configChanger = configChanger;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void build(int ID) {
        super.build(ID);
        enableAnimation();
        //添加头部菜单布局
        headMenuLayout = new ReadHeadMenuLayout(mContext);
        headMenuLayout.setBookmarkState(curPageHasMark);
        // -1 and -2 are `MATCH_PARENT` and `WRAP_CONTENT`: the header spans the full width and
        // takes its own height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        addTitleBar(headMenuLayout, params);
        // The listener is read here only once, so `setHeaderMenuListener` has to be called before
        // `build`.
        headMenuLayout.setListenerMenuBar(headerMenuListener);
        //添加底部菜单布局
        footerMenuLayout = new ReadFooterMenuLayout(mContext);
        footerMenuLayout.setConfigChanger(configChanger);
        addButtom(footerMenuLayout, 0);
        initPlaceholder();
        // This runs after the footer exists and reads the chapter, style and window-menu fields,
        // which must already be set.
        bindFooterListeners();
        ReadFooterSettingInkLayout settingLayout = footerMenuLayout.getSettingLayout();
        settingLayout.setFontSizeListener(fontListener);
        settingLayout.setFontSize(styleType);
        ReadFooterSettingLayout colorLayout = settingLayout.findViewById(R.id.read_setting_layout);
        colorLayout.setBrightnessListener(brightListener);
        colorLayout.setStyleListener(settingStyleListener);
        // The window closes first and then asks the core to start auto-scroll.
        colorLayout.findViewById(R.id.tv_auto_scroll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
                readCore.onTryStartAutoScroll();
            }
        });
        ReadFooterProgressLayout progressLayout = footerMenuLayout.getProgressLayout();
        if (progressLayout != null) {
            progressLayout.setBookNavigator(book);
        }
        // The last argument is the number of pages shown at a time: 2 in two-page mode, otherwise
        // 1.
        boolean isShowPositionByPage = ConfigMgr.getInstance().getReadConfig().mEnableShowPositionByPage;
        footerMenuLayout.getProgressLayout().setBookInfo(readCore, isShowPositionByPage, 0, readCore.isTwoPage() ? 2 : 1);
        footerMenuLayout.getProgressLayout().refresh();
        // The assets status and bookshelf flag may have been set before the header existed, so
        // they are applied again here.
        headMenuLayout.setPackageOrderState(assetsStatus);
        headMenuLayout.setAddBookshelfState(mIsAddBookShelfVisible);
    }

    /**
     * 提供对外回调的动作
     */
    private void bindFooterListeners() {
        footerMenuLayout.setProgressListener(chapterListener);
        // The same style listener also goes to the color layout in `build`, so both footer panels
        // report to one callback.
        footerMenuLayout.setSettingInkListener(settingStyleListener);
        footerMenuLayout.setWindowMenu(windowMenu);
    }

    /**
     * This is only stored and takes effect only when set before `build`.
     */
    public void setHeaderMenuListener(ListenerMenuBar listener) {
        headerMenuListener = listener;
    }

    @Override
    protected void addBottomBackground() {
    }

    @Override
    protected boolean isNeedShadow() {
        return false;
    }

    private void initPlaceholder() {
    }

    @Override
    protected boolean contains(float x, float y) {
        boolean isContained = super.contains(x, y);
        if (mIsOnlineBook == false) {
            return isContained;
        }
        if (isContained && mIdeaEntranceView != null) {//书摘阅读   书摘入口：仅在线书
            int top = mButtomLayout.getTop();//底部菜单的top坐标
            if (y > top && y < top + mIdeaEntranceView.getBottom() + Util.dipToPixel(getContext(), 10)) {
                if (mIdeaEntranceView.getVisibility() != View.VISIBLE) {
                    return false;
                } else if (x < mIdeaEntranceView.getLeft()) {
                    return false;
                }
            }
        }
        return isContained;
    }

    /**
     * This does nothing when no entrance view is set.
     */
    public void setIdeaEntranceVisibility(int visibility) {
        if (mIdeaEntranceView != null) {
            mIdeaEntranceView.setVisibility(visibility);
        }
    }


    public void setProgress(int max, int min, int progress) {
        mMaxValue = max;
        mMinValue = min;
        mCurProgress = progress;
    }


    /**
     * Like the other listener setters below, this only stores the listener, and `build` reads it
     * once.
     */
    public void setChapterListener(ViewClickListener listener) {
        chapterListener = listener;
    }


    public void setBrightListener(ConfigChangeListener brightListener) {
        this.brightListener = brightListener;
    }

    public void setSettingStyleListener(OptionActionListener settingStyleListener) {
        this.settingStyleListener = settingStyleListener;
    }

    public void setFontLisener(ValueSelectListener fontListener) {
        this.fontListener = fontListener;
    }

    @Override
    public void onEnterAnimation() {
        // Returns while an animation is running, so repeated calls don't restart the slide-in.
        if (animing) {
            return;
        }
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
        super.onEnterAnimation();
        // The title slides in from the top, alongside the base enter animation started just
        // before.
        onStartTitleAnimation(anim);
        if (null != nightLayout) {
            Animation nightAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
            nightLayout.startAnimation(nightAnim);
        }
    }

    @Override
    public void onCloseAnimation() {
        // Same early return as the enter animation.
        if (animing) {
            return;
        }
        // The header audio view is taken out of the audio play entry before the menu slides away.
        AudioPlayEntryUtils.removeView(getHeaderAudioView());

        mButtomLayout.getMeasuredHeight();
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
        super.onCloseAnimation();
        // The base animation listener is attached to the title slide-out, so its callbacks follow
        // that animation.
        anim.setAnimationListener(mAnimationListener);
        onCloseTitleAnimation(anim);

        if (null != nightLayout) {
            Animation nightAnim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
            nightLayout.startAnimation(nightAnim);
        }
    }


    /**
     * Updates only the chapter name in the footer progress layout, and is a no-op before `build`.
     */
    public void refreshChapUI() {
        if (footerMenuLayout != null && footerMenuLayout.getProgressLayout() != null) {
            footerMenuLayout.getProgressLayout().refreshChapterName();
        }
    }

    public void setIWindowMenu(IWindowMenu iWindowMenu) {
        windowMenu = iWindowMenu;
    }

    /**
     * Stored for `build` and also applied to the header if it already exists.
     */
    public void setAddBkVisible(boolean isAddBkVisible) {
        mIsAddBookShelfVisible = isAddBkVisible;
        if (null != headMenuLayout) {
            headMenuLayout.setAddBookshelfState(mIsAddBookShelfVisible);
        }
    }

    public void refreshFont() {
    }

    /**
     * Recomputes the footer progress display from the progress layout's own state, and is a no-op
     * before `build`.
     */
    public void onChangeDivideStatus(boolean isTurnPageOrScrollPage,boolean isTwoPage) {
        if (footerMenuLayout != null && footerMenuLayout.getProgressLayout() != null) {
            footerMenuLayout.getProgressLayout().updateProgress();
        }
    }

    /**
     * Returns null until `build` has created the header.
     */
    public View getHeaderMoreView() {
        return headMenuLayout == null ? null : headMenuLayout.getMoreView();
    }

    @VersionCode(11400)
    public View getHeaderTTSView() {
        // Returns null before `build`; otherwise it returns whatever the header's
        // `createImageView` gives.
        return headMenuLayout == null ? null : headMenuLayout.createImageView();
    }

    /**
     * Stored for `build` and also applied to the header if it already exists.
     */
    public void setAssetsStatus(int assetsStatus) {
        this.assetsStatus = assetsStatus;
        if (headMenuLayout != null) {
            headMenuLayout.setPackageOrderState(this.assetsStatus);
        }
    }

    @VersionCode(10600)
    public PlayTrendsView getHeaderAudioView() {
        return headMenuLayout == null ? null : headMenuLayout.getAudioView();
    }
}
