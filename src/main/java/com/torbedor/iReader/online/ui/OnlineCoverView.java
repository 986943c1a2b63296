/*
 * Builds a web-page screen as a FrameLayout: a white background web view fills the frame, and over
 * it sits a vertical column with an optional toolbar on top of a second, progress web view. Every
 * constructor ends in initLayout. The toolbar, its menu items, the play trends view and the
 * divider are created only when a toolbar is requested, and the public toolbar methods check
 * toolbarEnabled before using them. Title events from the progress web view become the toolbar
 * title. setMenuLabels or setCustomMenuItems rebuild the toolbar's right side, and then
 * updatePlayTrendsView re-attaches the trends view with a right margin that depends on whether
 * other items are shown.
 */
package com.torbedor.iReader.online.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.EinkUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.NestedScrollWebView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import voice.playentry.AudioPlayEntryUtils;

import java.util.ArrayList;
import java.util.List;

public class OnlineCoverView extends FrameLayout implements OnWebViewEventListener {
    /**
     * Id given to the first custom menu item; each shown item takes the next id, so three shown
     * items get 1000, 1001 and 1002, and skipped items take none.
     */
    public static final int ITEM_ID_BASE = 1000;
    public static final int MODE_LOCAL = 1;
    public static final int MODE_CLOUD = 3;
    public static final int MODE_ONLINE = 2;
    private Context context;
    /**
     * Pixel height read from the theme, used in onLayout to size the divider below the toolbar.
     */
    private int dividerHeight;
    private Drawable dividerDrawable;
    private boolean dividerVisible = true;
    /**
     * Stays false when built without a toolbar, so the toolbar, menu items, trends view and
     * divider are all left null.
     */
    private boolean toolbarEnabled;
    OnCoverEventListener listener;
    // views
    private NestedScrollWebView scrollWebView;
    private ProgressWebView progressWebView;
    private ZYToolbar toolbar;
    private LinearLayout customMenuLayout;
    private PlayTrendsView playTrendsView;
    private LinearLayout contentLayout;
    // for custom menu items
    private SparseArray<String> menuLabels;
    /**
     * Taken from the inflated menu and hidden at start; null when there is no toolbar.
     */
    MenuItem shareMenuItem, ruleMenuItem;

    /**
     * Both inflation constructors always build the toolbar and use nested scrolling.
     */
    public OnlineCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(true, true);
    }

    public OnlineCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(true, true);
    }

    /**
     * Delegates with addWebChromeClient set to true, like initViews.
     */
    public OnlineCoverView(Context context, boolean withToolbar, boolean nestScroll) {
        this(context, withToolbar, nestScroll, true);
    }

    public OnlineCoverView(Context context, boolean withToolbar) {
        super(context);
        this.context = context;
        initViews(withToolbar, true);
    }

    public OnlineCoverView(Context context, boolean withToolbar, boolean nestScroll,
                           boolean addWebChromeClient) {
        super(context);
        this.context = context;
        initLayout(withToolbar, nestScroll, addWebChromeClient);
    }

    /**
     * init views and layouts
     */
    public void initViews(boolean withToolbar, boolean nestScroll) {
        initLayout(withToolbar, nestScroll, true);
    }

    /**
     * Order matters: contentLayout must exist before initToolbar, which inserts the toolbar at
     * index 0 of it, so the progress web view added afterwards sits below the toolbar.
     */
    public void initLayout(boolean withToolbar, boolean nestScroll, boolean addWebChromeClient) {
        scrollWebView = new NestedScrollWebView(context, nestScroll);
        scrollWebView.setBackgroundColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                                               LayoutParams.MATCH_PARENT);
        scrollWebView.setLayoutParams(params);
        addView(scrollWebView);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        initToolbar(withToolbar);
        progressWebView = new NestedScrollWebView(context, nestScroll, addWebChromeClient);
        progressWebView.setBackgroundColor(Color.WHITE);
        // Routes web view events, such as received page titles, to onWebViewEvent.
        progressWebView.setEventListener(this);
        params = new LayoutParams(LayoutParams.MATCH_PARENT,
                                  LayoutParams.MATCH_PARENT);
        progressWebView.setLayoutParams(params);
        contentLayout.addView(progressWebView);
        addView(contentLayout);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The divider is drawn after the children, so it lies on top of the web view just under
        // the toolbar.
        super.dispatchDraw(canvas);
        // draw divider of toolbar
        if(toolbar != null && toolbar.getVisibility() == View.VISIBLE) {
            if (dividerVisible && dividerDrawable != null) {
                dividerDrawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The bounds are a full-width strip from the toolbar's bottom edge down by dividerHeight.
        // For example, a 144 px toolbar and a 1 px divider give the rectangle 0,144 to width,145.
        if(toolbar != null && dividerDrawable != null) {
            dividerDrawable.setBounds(0, toolbar.getMeasuredHeight(), getMeasuredWidth(),
                                      (toolbar.getMeasuredHeight() + dividerHeight));
        }
    }

    /**
     * add a toolbar which contains an navigation icon "back"
     */
    private void initToolbar(boolean withToolbar) {
        toolbarEnabled = withToolbar;

        // Returning here leaves the toolbar, playTrendsView and dividerDrawable null, so
        // dispatchDraw, onLayout and updatePlayTrendsView skip their toolbar work.
        if(!withToolbar) {
            return;
        }

        toolbar = new ZYToolbar(getContext());
        toolbar.setBackgroundColor(getResources().getColor(R.color.common_bg));
        toolbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                           getResources().getDimensionPixelOffset(R.dimen.general_titlebar_height)));

        toolbar.inflateMenu(R.menu.menu_online);
        shareMenuItem = toolbar.getMenu().findItem(R.id.menu_online_share_id);
        ruleMenuItem = toolbar.getMenu().findItem(R.id.menu_online_rule_id);
        shareMenuItem.setVisible(false);
        ruleMenuItem.setVisible(false);
        toolbar.setOnMenuItemClickListener(new CoverMenuItemListener(this));

        playTrendsView = new PlayTrendsView(getContext());
        // With no menu item shown yet, the trends view gets the wider 24 dp right margin.
        updatePlayTrendsView(true);

        toolbar.setNavigationOnClickListener(new CoverClickListener(this));
        contentLayout.addView(toolbar, 0);

        dividerDrawable = new ColorDrawable(getResources().getColor(R.color.common_divider));
        dividerHeight = ThemeManager.getInstance()
                .getDimensionPixelSize(R.dimen.common_divider_height);
    }

    /**
     * set navigation icon state (visible or not)
     */
    public void setNavigationIconState(int visible) {
        // The icon is hidden only if the toolbar has one; true as the second argument restarts it
        // if it is animated.
        if(toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setVisible(visible == View.VISIBLE, true);
        }
    }

    /**
     * get progress webview
     */
    public ProgressWebView getProgressWebView() {
        return progressWebView;
    }

    /**
     * get scroll webview
     */
    public NestedScrollWebView getScrollWebView() {
        return scrollWebView;
    }

    /**
     * set an event listener
     */
    public void setEventListener(OnCoverEventListener listener) {
        this.listener = listener;
    }

    /**
     * set url override listener
     */
    public void setUrlOverrideListener(ProgressWebView.UrlOverrideListener urlListener) {
        progressWebView.setUrlOverrideListener(urlListener);
    }

    /**
     * switch on or off for webview
     */
    public void setWebViewEnabled(boolean enabled) {
        progressWebView.setRefreshEnabled(enabled);
    }

    /**
     * load a url
     */
    public void loadUrl(String url) {
        progressWebView.loadUrl2(url);
    }

    /**
     * set web cache style
     */
    public void setWebViewStyle(int value) {
        progressWebView.setCacheMode2(value);
    }

    @Override public void onWebViewEvent(CustomWebView view, int msgType, Object extra) {
        switch (msgType) {
            // received page title
            case 4:
                String title = (String) extra;
                if (toolbar != null && !TextUtils.isEmpty(title) && !title.contains("torbedor.com")){
                    toolbar.setTitle(title);
                }
                break;
        }
    }

    /**
     * call back
     */
    public interface OnCoverEventListener {
        void onCoverEvent(OnlineCoverView view, int msgType, Object extra);
    }

    /**
     * get toolbar
     */
    public ZYToolbar getToolbar() {
        return toolbar;
    }

    /**
     * get PlayTrendsView
     */
    public PlayTrendsView getPlayTrendsView() {
        return playTrendsView;
    }

    /**
     * set divider line paint visible or not
     */
    public void setDividerVisible(boolean visible) {
        this.dividerVisible = visible;
        // Forces a redraw so dispatchDraw applies the new flag.
        invalidate();
    }

    /**
     * set toolbar background and icon colors
     *
     * @param bgColor   background color
     * @param iconColor icon color
     */
    @VersionCode(10300)
    public void setToolbarColors(@ColorInt int bgColor, @ColorInt int iconColor) {

        if (!toolbarEnabled) {
            return;
        }

        toolbar.setBackgroundColor(bgColor);
        toolbar.setColorFilter(iconColor);
    }

    /**
     * set menu labels
     */
    @VersionCode(10300)
    public void setMenuLabels(SparseArray<String> labels) {
        if (!toolbarEnabled) {
            return;
        }
        // Clears any custom items from setCustomMenuItems first, so only the labels given here
        // apply.
        clearCustomMenu();
        menuLabels = labels;
        ArrayList<Integer> iconList = new ArrayList<>();
        // Only the keys matter for visibility; a null or empty array gives an empty list.
        if (menuLabels != null && menuLabels.size() > 0) {
            int size = menuLabels.size();
            for (int i = 0; i < size; i++) {
                iconList.add(menuLabels.keyAt(i));
            }
        }
        // The share item is always hidden, and the rule item shows only when key 3 is present. For
        // example, labels {3, 5} show rule but not share.
        shareMenuItem.setVisible(false);
        ruleMenuItem.setVisible(iconList.contains(3));
        // The trends view gets the wide margin only when neither share nor rule is visible.
        updatePlayTrendsView(!shareMenuItem.isVisible() && !ruleMenuItem.isVisible());
    }

    /**
     * get a label represented by itemId
     */
    @VersionCode(10300)
    public String getMenuLabel(int itemId) {

        if (!toolbarEnabled) {
            return "";
        }
        // SparseArray.get returns null for an id with no entry, so the result can be null even
        // though the other cases give an empty string.
        return menuLabels == null ? "" : menuLabels.get(itemId);
    }

    /**
     * set custom menu item list
     */
    @VersionCode(10600)
    public void setCustomMenuItems(List<JavascriptAction.TitleBarItem> menuItems) {

        if (!toolbarEnabled) {
            return;
        }
        clearCustomMenu();
        // Labels from setMenuLabels are discarded; afterwards the map holds only the callbacks of
        // the custom items added below.
        menuLabels = null;

        // A null or empty list leaves the toolbar with no custom items and the trends view with
        // its wide margin.
        if (menuItems == null || menuItems.size() < 1) {
            updatePlayTrendsView(true);
            return;
        }

        // The layout is reused across calls; clearCustomMenu has already emptied it.
        if (customMenuLayout == null) {
            customMenuLayout = new LinearLayout(context);
        }
        View itemView = null;
        int itemId = ITEM_ID_BASE;
        for (JavascriptAction.TitleBarItem tbi : menuItems) {

            // imageview
            if (tbi.type == 0) {
                // Type 0 is an image item and needs an image url; any other type is a text item
                // and needs content. Items missing these are skipped.
                if (StringUtil.isEmpty(tbi.imageUrl)) {
                    continue;
                }
                itemView = new ImageView(context);
                ((ImageView)itemView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                PluginRely.loadImage((ImageView)itemView, tbi.imageUrl, 0, 0, Bitmap.Config.RGB_565);
                EinkUtil.setTitleBarMenuStyle(itemView, null);
            }
            // textview
            else {
                if (StringUtil.isEmpty(tbi.content)) {
                    continue;
                }
                itemView = new TextView(context);
                ((TextView)itemView).setText(tbi.content);
                ((TextView) itemView).setGravity(Gravity.CENTER);
                ((TextView) itemView).setTextColor(tbi.color);
                ((TextView) itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_14);
                EinkUtil.setTitleBarMenuStyle(itemView, null);
            }

            // The tag and click listener carry the same id used as the key in menuLabels, so the
            // callback can be looked up from the clicked item.
            itemView.setTag(itemId);
            itemView.setOnClickListener(new CoverItemClickListener(this, itemId));
            customMenuLayout.addView(itemView);

            if (menuLabels == null) {
                menuLabels = new SparseArray<>();
            }
            menuLabels.put(itemId, tbi.callback);

            itemId++;
        }

        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                               ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = EinkUtil.getTitleBarMarginHor();
        params.gravity = Gravity.RIGHT;
        // The layout is attached only on the first call; on later calls it is already in the
        // toolbar and only its children changed.
        if (customMenuLayout != null && customMenuLayout.getParent() == null) {
            toolbar.addCustomView(customMenuLayout, params);
        }
        // Uses the narrow margin even if every item was skipped and the layout is empty.
        updatePlayTrendsView(false);
    }

    @VersionCode(10600)
    private void clearCustomMenu() {
        // The layout stays attached to the toolbar; only its children are removed.
        if (customMenuLayout != null) {
            customMenuLayout.removeAllViews();
        }
        shareMenuItem.setVisible(false);
        ruleMenuItem.setVisible(false);
    }

    /**
     * 更新听书动态view
     */
    @VersionCode(10600)
    private void updatePlayTrendsView(boolean isNeedLeftMargin) {
        // Null when the view was built without a toolbar.
        if (playTrendsView == null) {
            return;
        }

        // A view can have only one parent, so it is detached before being added to the toolbar
        // again.
        if (playTrendsView.getParent() != null) {
            ((ViewGroup) playTrendsView.getParent()).removeView(playTrendsView);
        }

        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                               ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        // A 24 dp right margin when no menu items share the right side, otherwise 8 dp.
        params.rightMargin = isNeedLeftMargin ? CONSTANT.DP_24 : CONSTANT.DP_8;
        params.leftMargin = CONSTANT.DP_8;
        toolbar.addCustomView(playTrendsView, params);
        // The animation starts only if audio is already playing when the view is re-attached.
        if (AudioPlayEntryUtils.isPlaying()) {
            playTrendsView.startAnim();
        }
    }

    /**
     * set titles
     */
    @VersionCode(10700)
    public void setTitles(String title, String subtitle) {

        if (!toolbarEnabled) {
            return;
        }
        // Passes both strings to the toolbar together, replacing any title set from page events.
        if (toolbar != null && toolbarEnabled) {
            toolbar.setTitleAndSubTitle(title, subtitle);
        }
    }
}
