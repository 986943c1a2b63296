/*
 * A custom ViewGroup that lays out a title bar: an optional navigation view at the left, a title
 * either after it or centered, menu views stacked from the right, and any other group-0 children
 * placed by horizontal gravity in the space left between them. onMeasure sums the widths of these
 * parts in that order and takes the tallest one. Child heights that are not exact are capped at
 * maxButtonHeight. In immersive mode every child is shifted down by statusBarHeight, and
 * dispatchDraw paints a colored cover over that strip after the children. Paddings for the title
 * and navigation views are read only when those views are created, so their setters must run
 * first. Clearing a title or icon detaches the view but keeps it for reuse.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import statusbar.StatusBarHelper;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.EinkUtil;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnThemeChangedListener so onThemeChanged can refresh the background and the
 * status-bar cover color.
 */
public class TitleBar extends ViewGroup implements OnThemeChangedListener {

    public static final int DEFAULT_TITLE_COLOR = CONSTANT.EINK_COLOR_DARK;

    /**
     * A pixel size; updateTitle applies it with COMPLEX_UNIT_PX.
     */
    public static final int DEFAULT_TEXT_SIZE = CONSTANT.DP_16;

    /**
     * The starting value for both content insets; onMeasure reserves at least this much on each
     * side.
     */
    public final static int DEFAULT_CONTENTINSET = CONSTANT.DP_13;

    /**
     * The starting value for maxButtonHeight, the height that measureChildWithLimit forces on
     * children whose height spec is not exact.
     */
    public final static int DEFAULT_MAX_BUTTON_HEIGHT = PluginRely.getDimen(R.dimen.dp_80);

    /**
     * A navigation image view gets these paddings, and its width is DP_24 plus both horizontal
     * paddings, so the icon fits inside them.
     */
    public final static int DEFAULT_NAV_PADDING_LEFT = CONSTANT.DP_24;

    public final static int DEFAULT_NAV_PADDING_RIGHT = PluginRely.getDimen(R.dimen.dp_8);

    /**
     * Menu views in the order they were added; onLayout places them leftward from the right edge,
     * so the first one added sits rightmost.
     */
    private final ArrayList<View> menuViews  = new ArrayList<View>();

    /**
     * A scratch list that onLayout refills for each gravity pass and empties at the end.
     */
    private final ArrayList<View> alignedViews = new ArrayList<View>();

    private TextView titleView;

    private CharSequence title;

    /**
     * The color given to a title view when it is created; the setTitleColor overloads also update
     * an existing title.
     */
    public ColorStateList mTitleTextColor;

    /**
     * Used only when the title view is first created, so setTitlePadding has to precede the first
     * non-empty title.
     */
    private int titlePadding;

    private View navigationView;

    /**
     * Set only by setNavigationIcon(int), so that setColorFilter can tint that drawable.
     */
    private Drawable navigationIconDrawable;

    private int navPaddingLeft;

    private int navPaddingRight;

    private int navPaddingTop;

    private int navPaddingBottom;

    /**
     * The left edge that gravity-placed children may not cross, and the minimum width onMeasure
     * reserves on the left.
     */
    private int contentInsetLeft;

    private int contentInsetRight;

    private boolean immersive;

    /**
     * Once true, the title skips the left-to-right branches and is placed as a centered group-0
     * child.
     */
    private boolean titleCentered;
    /**
     * Zero unless setImmersive(true); it is added below every child's top and to the measured
     * height.
     */
    private int statusBarHeight;

    /**
     * Caps the height of children measured with a non-exact height spec.
     */
    private int maxButtonHeight;
    /**
     * Only when true can isCollapsed report the bar as empty and shrink it to zero height.
     */
    private boolean collapsible;
    private Paint statusBarPaint;
    /**
     * Lets callers turn off the status-bar cover while staying immersive.
     */
    private boolean drawStatusCover = true;

    /**
     * Its vertical part, CENTER_VERTICAL, is the fallback used by getVerticalGravity.
     */
    private int defaultGravity = Gravity.START | Gravity.CENTER_VERTICAL;

    public TitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Each constructor ends here to load the defaults; no styled attributes are read, so attrs
     * only reaches the superclass.
     */
    private void init(Context context, AttributeSet attrs) {
        mTitleTextColor = getResources().getColorStateList(R.color.color_common_text_primary);
        maxButtonHeight = DEFAULT_MAX_BUTTON_HEIGHT;
        contentInsetLeft = DEFAULT_CONTENTINSET;
        navPaddingLeft = DEFAULT_NAV_PADDING_LEFT;
        navPaddingRight = DEFAULT_NAV_PADDING_RIGHT;
        navPaddingTop = 0;
        navPaddingBottom = 0;
        titlePadding = 0;
        contentInsetRight = DEFAULT_CONTENTINSET;
        statusBarPaint = new Paint();
        // The cover color is taken once here and again on each theme change; setStatusBarColor
        // overrides it until then.
        statusBarPaint.setColor(StatusBarHelper.getStatusBarCoverColor());
    }

    /**
     * Width accumulates as "space used so far" and is passed to each later child as used width, so
     * later parts get only what earlier parts left over. Height starts at statusBarHeight and
     * takes the tallest child plus its vertical margins.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = statusBarHeight;

        boolean isShowNavigation = isVisibleChild(navigationView);
        if (isShowNavigation) {
            // The navigation view is measured first with no used width, so it always gets the full
            // available width.
            measureChildWithLimit(navigationView, widthMeasureSpec, 0, heightMeasureSpec,
                    0, maxButtonHeight);
            width += navigationView.getMeasuredWidth() + getHorizontalMargin(navigationView);
            height = Math.max(height, navigationView.getMeasuredHeight()
                    + getVerticalMargin(navigationView));
        }

        // At least the left inset is counted even with no navigation: with an inset of 39 and a
        // 72-wide navigation the width is 72, and with no navigation it is 39.
        width = Math.max(contentInsetLeft, width);

        int menuWidth = 0;
        if (!menuViews.isEmpty()) {
            for (View view : menuViews) {
                if (!isVisibleChild(view)) {
                    continue;
                }
                // Each menu view is measured after the left part, but not after earlier menus,
                // because width is not increased inside this loop.
                measureChildWithLimit(view, widthMeasureSpec, width, heightMeasureSpec, 0, maxButtonHeight);
                menuWidth += view.getMeasuredWidth() + getHorizontalMargin(view);
                height = Math.max(height, view.getMeasuredHeight()
                        + getVerticalMargin(view));
            }
        }

        // The right side counts the larger of the right inset and the summed menu widths.
        width += Math.max(contentInsetRight, menuWidth);

        boolean isShowTitle = isVisibleChild(titleView);
        // A centered title is skipped here; it is group 0 and is measured in the loop below.
        if (isShowTitle&&!titleCentered) {
            measureChildWithLimit(titleView, widthMeasureSpec, width, heightMeasureSpec, 0, maxButtonHeight);
            width += titleView.getMeasuredWidth() + getHorizontalMargin(titleView);
            height = Math.max(height, titleView.getMeasuredHeight()
                    + getVerticalMargin(titleView));
        }

        // Only group-0 children are measured here, such as a centered title or children added
        // without addBarViewInGroup, for example from XML. Navigation, left title and menus are
        // group 1 and have already been counted.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.group != LayoutParams.GROUP_START) {
                continue;
            }

            if (!isVisibleChild(child)) {
                continue;
            }
            measureChildWithLimit(child, widthMeasureSpec, width, heightMeasureSpec, 0, maxButtonHeight);
            width += child.getMeasuredWidth() + getHorizontalMargin(child);
            height = Math.max(height, child.getMeasuredHeight()
                    + getVerticalMargin(child));
        }


        // Padding is added after all children, so it is not part of the used width that the
        // children saw.
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        int measuredWidth = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        int measuredHeight = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);

        // The status bar height is added after resolveSize. For example, with statusBarHeight 60,
        // a tallest child of 96, no padding and an AT_MOST 400 spec, the height resolves to 96 and
        // 156 is set. A collapsed bar gets height 0.
        setMeasuredDimension(measuredWidth, isCollapsed() ? 0 : measuredHeight + statusBarHeight);
    }

    /**
     * The passes run in this order: navigation and left title from the left, menus from the right,
     * then the edges are clamped by the insets, then left-, right- and center-gravity children
     * fill the space that remains.
     */
    @SuppressLint("RtlHardcoded")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getWidth();
        final int paddingLeft = getPaddingLeft();

        // The right edge is pulled in by EinkUtil's horizontal margin, while the left starts at
        // paddingLeft.
        int marginHor = EinkUtil.getTitleBarMarginHor();
        int right = width - marginHor;
        int left = paddingLeft;
        if (isVisibleChild(navigationView)) {
            left = layoutFromLeft(navigationView, left, right, false);
        }

        if (isVisibleChild(titleView)&&!titleCentered) {
            // A title with no navigation before it is pushed in by at least contentInsetLeft;
            // after a navigation view only its own margin applies.
            left = layoutFromLeft(titleView, left, right, !isVisibleChild(navigationView));
        }

        // Each visible menu view is placed leftward from the current start, and right then becomes
        // the left end of the menu block.
        if (!menuViews.isEmpty()) {
            int start = right;
            boolean isFirst = true;
            for (int i = 0; i < menuViews.size(); i++) {
                if (!isVisibleChild(menuViews.get(i))) {
                    continue;
                }
                if (isFirst) {
                    // Called only for the first visible menu view, which is the rightmost one.
                    Menu.resetMenuRightMargin(menuViews.get(i));
                    isFirst = false;
                }
                start = layoutFromRight(menuViews.get(i), left, start, false);
            }
            right = start;
        }

        // The insets are measured from the view's own edges, not from the padding, so left is at
        // least contentInsetLeft and right at most width - marginHor - contentInsetRight.
        final int leftX = Math.max(left, contentInsetLeft);
        final int rightX = Math.min(right, width - marginHor - contentInsetRight);

        left = leftX;
        right = rightX;

        // collectViewsByGravity clears and refills the same list, so each count must be read
        // before the next call.
        collectViewsByGravity(alignedViews, Gravity.LEFT);
        final int leftViewsCount = alignedViews.size();
        for (int i = 0; i < leftViewsCount; i++) {
            left = layoutFromLeft(alignedViews.get(i), left, right, false);
        }

        collectViewsByGravity(alignedViews, Gravity.RIGHT);
        final int rightViewsCount = alignedViews.size();
        for (int i = 0; i < rightViewsCount; i++) {
            right = layoutFromRight(alignedViews.get(i), left, right, false);
        }

        // The center group is centered over the span from paddingLeft to width - marginHor. For
        // example, with width 1080, no padding or margin and a 300-wide group, startCenter is 390
        // and endCenter is 690.
        collectViewsByGravity(alignedViews, Gravity.CENTER_HORIZONTAL);
        int center = totalViewsWidth(alignedViews);
        int startCenter = (width - paddingLeft - marginHor) / 2 + paddingLeft - center / 2;
        int endCenter = startCenter + center;

        int centerLeft = left;

        // If the centered start would fall before left, the group starts at left. If its end
        // passes right, it shifts left by the overflow: with right 600 in the example above, it
        // starts at 300.
        if (startCenter >= left) {
            if (endCenter > right) {
                centerLeft = startCenter - (endCenter - right);
            } else {
                centerLeft = startCenter;
            }
        }

        left = centerLeft;

        final int middleViewsCount = alignedViews.size();
        for (int i = 0; i < middleViewsCount; i++) {
            left = layoutFromLeft(alignedViews.get(i), left, right, false);
        }
        // Cleared so the scratch list does not keep child references between layouts.
        alignedViews.clear();
    }

    /**
     * Takes effect only for a title view created after this call.
     */
    public void setTitlePadding(int padding) {
        this.titlePadding = padding;
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public void setTitleCenter(int resId){
        setTitleCenter(getContext().getText(resId));
    }

    public void setTitle(CharSequence title) {
        updateTitle(title,false);
    }

    public void setTitleCenter(CharSequence title){
        updateTitle(title,true);
    }

    /**
     * A title is shown only when it is non-empty. An empty or null title detaches the view but
     * keeps the instance, and a later non-empty title attaches it again.
     */
    private void updateTitle(CharSequence title,boolean center){
        // A title view is created on the first non-empty title. Its padding, text size and color
        // are fixed from the fields at that moment.
        if (!TextUtils.isEmpty(title)) {
            if (titleView == null) {
                final Context context = getContext();
                titleView = new TextView(context);
                titleView.setSingleLine();
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DEFAULT_TEXT_SIZE);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setPadding(titlePadding, 0, titlePadding, 0);
                if (mTitleTextColor != null) {
                    titleView.setTextColor(mTitleTextColor);
                }
                // A freshly created view has no parent, so this always adds it. A centered title
                // gets CENTER gravity with group 0 so the center-gravity pass places it; otherwise
                // it joins group 1.
                if (!isAttachedChild(titleView)) {
                    if (center){
                        final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        layoutParams.group = LayoutParams.GROUP_START;
                        addView(titleView, layoutParams);
                    }else {
                        addBarView(titleView);
                    }
                }

                // The flag is set only on creation through the centered path; later calls through
                // either setter leave the placement as it is.
                if (center){
                    titleCentered=true;
                }
            } else if (!isAttachedChild(titleView)) {
                addView(titleView);
            }
        } else {
            if (titleView != null && isAttachedChild(titleView)) {
                removeView(titleView);
            }
        }
        // The text is updated even when the view is detached, so it stays in step with title.
        if (titleView != null) {
            titleView.setText(title);
        }
        this.title = title;
    }


    public TextView getTitleView() {
        return titleView;
    }


    public CharSequence getTitle() {
        return title;
    }


    // init statusBar color
    public void setStatusBarColor(int color) {
        statusBarPaint.setColor(color);
    }

    /**
     * Interprets size in dip; it does nothing before a title exists.
     */
    public void setTitleSize(float size) {
        if (titleView != null)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * The unit flag is a TypedValue unit passed straight to TextView.setTextSize.
     */
    public void setTitleSize(int flag, float size) {
        if (titleView != null)
            titleView.setTextSize(flag, size);
    }

    public void setFakeBoldText(boolean fakeboldText) {
        if (titleView != null)
            titleView.getPaint().setFakeBoldText(fakeboldText);
    }


    /**
     * Storing the color as a ColorStateList means a title created later also uses it.
     */
    public void setTitleColor(@ColorInt int color) {
        mTitleTextColor = ColorStateList.valueOf(color);
        if (titleView != null)
            this.titleView.setTextColor(color);
    }

    /**
     * Tints the navigation view, the title and the menu views.
     * @param color
     */
    public void setColorFilter(final @ColorInt int color) {

        // Only a drawable loaded by resource id is tinted here, with SRC_ATOP.
        if (navigationIconDrawable != null) {
            navigationIconDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        if (navigationView instanceof ImageView) {
            ((ImageView) navigationView).setColorFilter(color);
        }
        setTitleColor(color);

        if (navigationView instanceof ImageView) {
            ((ImageView) navigationView).setColorFilter(color);
        } else if (navigationView instanceof TextView) {
            ((TextView) navigationView).setTextColor(color);
        }
        setTitleColor(color);
        // Menu views are tinted by type: text color for a TextView, a color filter for an
        // ImageView, or the view's own setColorFilter for an ITitlebarMenu. Any other view is left
        // unchanged.
        if (getMenu() != null && getMenu().size() > 0) {
            for (int i = 0; i < getMenu().size(); i++) {
                View mView = getMenu().get(i);
                if (mView instanceof TextView) {
                    ((TextView) mView).setTextColor(color);
                } else if (mView instanceof ImageView) {
                    ((ImageView) mView).setColorFilter(color);
                } else if (mView instanceof ITitlebarMenu) {
                    ((ITitlebarMenu) mView).setColorFilter(color);
                }
            }
        }

    }

    public void setTitleColor(ColorStateList color) {
        mTitleTextColor = color;
        if (titleView != null)
            this.titleView.setTextColor(color);
    }


    /**
     * Read only when setNavigationIcon or setNavigationText creates a new navigation view; an
     * existing one keeps its padding and width.
     */
    public void setNavHorizontalPadding(int startPadding, int endPadding) {
        this.navPaddingLeft = startPadding;
        this.navPaddingRight = endPadding;
    }


    public void setNavVerticalPadding(int topPadding, int bottomPadding) {
        this.navPaddingTop = topPadding;
        this.navPaddingBottom = bottomPadding;
    }

    
    /**
     * Loads a DP_24 square arrow vector and sets matching bounds before using it as the icon.
     */
    public void setNavigationIconDefault() {
        int mSize = CONSTANT.DP_24;
        Drawable drawable = EinkUtil.getVectorDrawable(R.drawable.ic_arrow_left, mSize);
        drawable.setBounds(0, 0, mSize, mSize);
        setNavigationIcon(drawable);
    }

    /**
     * Also stores the drawable so that setColorFilter can tint it later.
     */
    public void setNavigationIcon(int resId) {
        navigationIconDrawable = getContext().getResources().getDrawable(resId);
        setNavigationIcon(navigationIconDrawable);
    }


    /**
     * A null icon detaches the navigation view but keeps it. A later non-null icon sets the
     * drawable and attaches the view again; a text navigation view is replaced by an image view.
     */
    public void setNavigationIcon(Drawable icon) {
        if (icon != null) {
            // Any non-image navigation view, such as a text one, is detached and replaced.
            if (!(navigationView instanceof ImageView)) {
                if (navigationView != null) {
                    removeView(navigationView);
                }
                navigationView = new ImageView(getContext());
                ((ImageView) navigationView).setCropToPadding(true);
                final LayoutParams lp = generateDefaultLayoutParams();
                // The width is fixed at icon size plus both horizontal paddings. The height is
                // MATCH_PARENT, which measureChildWithLimit caps at maxButtonHeight when the
                // parent height is not exact.
                lp.width = CONSTANT.DP_24 + navPaddingRight + navPaddingLeft;
                lp.height = LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.START;
                navigationView.setLayoutParams(lp);
                navigationView.setPadding(navPaddingLeft, navPaddingTop, navPaddingRight, navPaddingBottom);
                if (!isAttachedChild(navigationView)) {
                    addBarView(navigationView);
                }
            } else if (!isAttachedChild(navigationView)) {
                addView(navigationView);
            }
        } else {
            if (navigationView != null && isAttachedChild(navigationView)) {
                removeView(navigationView);
            }
        }
        // With a null icon the detached image view also has its drawable cleared.
        if (navigationView instanceof ImageView) {
            ((ImageView) navigationView).setImageDrawable(icon);
        }

    }


    /**
     * fontSize goes to TextView.setTextSize(float), so it is in sp. A non-text navigation view is
     * replaced by a TextView with wrap-content params and the current nav paddings.
     */
    public void setNavigationText(Typeface font, String str, int fontSize, int color) {

        if (!(navigationView instanceof TextView)) {
            if (navigationView != null) {
                removeView(navigationView);
            }
            navigationView = new TextView(getContext());
            final LayoutParams lp = generateDefaultLayoutParams();
            navigationView.setLayoutParams(lp);
            ((TextView) navigationView).setGravity(Gravity.CENTER);
            navigationView.setPadding(navPaddingLeft, navPaddingTop, navPaddingRight, navPaddingBottom);
            // On creation the view is attached even if str is empty; only an existing text
            // navigation is detached for an empty string.
            if (!isAttachedChild(navigationView)) {
                addBarView(navigationView);
            }
        } else if (TextUtils.isEmpty(str)) {
            if (navigationView != null && isAttachedChild(navigationView)) {
                removeView(navigationView);
            }
        } else if (!isAttachedChild(navigationView)) {
            addView(navigationView);
        }

        // The view is set up even while detached, so a later call that re-attaches it shows
        // current values.
        if (navigationView != null) {
            ((TextView) navigationView).setTypeface(font);
            ((TextView) navigationView).setText(str);
            ((TextView) navigationView).setTextColor(color);
            ((TextView) navigationView).setTextSize(fontSize);
        }
    }


    public View getNavigation() {
        return navigationView;
    }

    public View getNavigationView() {
        return navigationView;
    }

    public Drawable getNavigationIcon() {
        return navigationView != null && navigationView instanceof ImageView ? ((ImageView) navigationView).getDrawable() : null;
    }


    /**
     * A null listener also clears the background with resource 0.
     */
    public void setNavigationOnClickListener(OnClickListener listener) {

        if (navigationView != null) {
            navigationView.setOnClickListener(listener);
            if (listener == null) {
                navigationView.setBackgroundResource(0);
            }
        }
    }


    /**
     * Unlike setTitleOnClickListener, a null listener here leaves the background unchanged.
     */
    public void setTitleOnClickListenerWithoutWaterWave(OnClickListener listener) {

        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
    }

    public void setTitleOnClickListener(OnClickListener listener) {

        if (titleView != null) {
            titleView.setOnClickListener(listener);
            if (listener == null) {
                titleView.setBackgroundResource(0);
            }
        }
    }


    /**
     * isVisibleChild already rules out GONE; the extra check also rules out INVISIBLE, so only an
     * attached, VISIBLE menu counts.
     */
    public boolean isHasShownMenus() {
        boolean isShow = false;
        for (View v : menuViews) {
            if (isVisibleChild(v) && v.getVisibility() == VISIBLE) {
                isShow = true;
                break;
            }
        }
        return isShow;
    }

    /**
     * The menu gets the context before its view is fetched and added as a group-1 menu view.
     */
    public void addMenu(Menu menu) {
        if (menu != null) {
            menu.setContextRef(getContext());
            addMenuView(menu);
        }
    }

    /**
     * Only the list entry is removed; the view stays attached, and because it is group 1 the
     * measure and layout passes no longer visit it.
     */
    public void removeMenu(Menu menu) {
        if (menu != null && menuViews.contains(menu.getMenuView())) {
            menuViews.remove(menu.getMenuView());
        }
        requestLayout();
    }

    public void setContentInsetLeft(int inset) {
        contentInsetLeft = inset;
    }

    public void setContentInsetRight(int inset) {
        contentInsetRight = inset;
    }

    /**
     * Nothing is re-measured here; the new statusBarHeight takes effect on the next measure and
     * layout pass.
     */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        if (this.immersive) {
            statusBarHeight = Util.getStatusBarHeight();
        } else {
            statusBarHeight = 0;
        }

    }


    /**
     * Group 1 keeps the view out of the group-0 loops, so it is placed only by the navigation or
     * title branches.
     */
    private void addBarView(View v) {
        addBarViewInGroup(v, 1);
    }


    private void addMenuView(Menu v) {
        addMenuViewInGroup(v, 1);
    }

    /**
     * Existing params of this class are reused; other params are converted; a view with none gets
     * START|CENTER_VERTICAL wrap-content params.
     */
    private void addBarViewInGroup(View v, int group) {
        final ViewGroup.LayoutParams vlp = v.getLayoutParams();
        final LayoutParams lp;
        if (vlp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = generateLayoutParams(vlp);
        } else {
            lp = (LayoutParams) vlp;
        }
        lp.group = group;
        addView(v, lp);
    }

    /**
     * A menu with no view is ignored.
     */
    private void addMenuViewInGroup(Menu menu, int group) {
        View v = menu.getMenuView();
        if (v == null) {
            return;
        }

        // An already attached view returns early, so adding the same menu twice does not duplicate
        // it in menuViews.
        if (isAttachedChild(v)) {
            return;
        }

        final ViewGroup.LayoutParams vlp = v.getLayoutParams();
        final LayoutParams lp;
        if (vlp == null) {
            lp = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(vlp)) {
            lp = generateLayoutParams(vlp);
        } else {
            lp = (LayoutParams) vlp;
        }
        lp.group = group;
        // Only non-zero margins from the menu override the params' margins.
        if (menu.getLeftMargin() != 0) {
            lp.leftMargin = menu.getLeftMargin();
        }
        if (menu.getRightMargin() != 0) {
            lp.rightMargin = menu.getRightMargin();
        }
        if (menu.getTopMargin() != 0) {
            lp.topMargin = menu.getTopMargin();
        }
        if (menu.getBottomMargin() != 0) {
            lp.bottomMargin = menu.getBottomMargin();
        }
        lp.leftMargin = lp.rightMargin = CONSTANT.DP_8;
        addView(v, lp);
        // The view is recorded after addView, which gives onLayout its right-to-left order.
        menuViews.add(v);
    }

    public ArrayList<View> getMenu() {
        return menuViews;
    }


    /**
     * True only when this bar is the direct parent, so a detached but retained view counts as
     * absent.
     */
    private boolean isAttachedChild(View view) {
        return view != null && view.getParent() == TitleBar.this;
    }

    private boolean isVisibleChild(View view) {
        return view != null && view.getParent() == TitleBar.this && view.getVisibility() != GONE;
    }

    /**
     * The used width and this bar's padding and margins are subtracted from the parent spec
     * through getChildMeasureSpec. For example, with EXACTLY 1080, 200 used and 16 of margins, a
     * WRAP_CONTENT child gets AT_MOST 864. The height parameter is 0 at every call site here.
     */
    private void measureChildWithLimit(View child, int parentWidthMeasureSpec,
                                       int width, int parentHeightMeasureSpec, int height, int maxHeight) {
        final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight()
                        + lp.leftMargin + lp.rightMargin
                        + width, lp.width);

        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom()
                        + lp.topMargin + lp.bottomMargin
                        + height, lp.height);

        // A non-exact height becomes exact: under AT_MOST 300 with a cap of 80, the child is
        // measured EXACTLY 80; under UNSPECIFIED it gets exactly the cap. An exact spec passes
        // through unchanged.
        final int mode = MeasureSpec.getMode(childHeightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int maxHeightSize = maxHeight;
            if (mode != MeasureSpec.UNSPECIFIED) {
                maxHeightSize = Math.min(MeasureSpec.getSize(childHeightMeasureSpec), maxHeightSize);
            }
            child.measure(childWidthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeightSize, MeasureSpec.EXACTLY));
        } else {
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }
    }

    /**
     * Only visible group-0 children whose resolved horizontal gravity matches are collected, in
     * child order; the list is cleared first.
     */
    @SuppressLint("RtlHardcoded")
    private void collectViewsByGravity(List<View> views, int gravity) {
        final int childCount = getChildCount();

        views.clear();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.group != LayoutParams.GROUP_START) {
                continue;
            }
            if (!isVisibleChild(child)) {
                continue;
            }

			if (getHorizontalGravity(lp.gravity) == gravity) {
				views.add(child);
			}
		}
	}

    /**
     * Sums the measured widths plus margins, with negative margins counted as zero; onLayout uses
     * this total to center the group.
     */
    private int totalViewsWidth(List<View> layout) {
        final int count = layout.size();
        int stack = 0;
        for (int i = 0; i < count; i++) {
            final View child = layout.get(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int leftMargins = lp.leftMargin;
            final int rightMargins = lp.rightMargin;
            final int leftSpace = Math.max(0, leftMargins);
            final int rightSpace = Math.max(0, rightMargins);
            stack += leftSpace + child.getMeasuredWidth() + rightSpace;
        }
        return stack;
    }

    /**
     * Places child at left plus its left margin, or plus the larger of that margin and
     * contentInsetLeft when useInset is set. It returns the next free x. For example, with left 0,
     * leftMargin 8, width 100 and rightMargin 8, the child spans 8 to 108 and 116 is returned.
     */
    private int layoutFromLeft(View child,
                               int left, int layoutRightEdge, boolean useInset) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (useInset) {
            left += Math.max(contentInsetLeft, lp.leftMargin);
        } else {
            left += lp.leftMargin;
        }

        final int childTop = getChildTop(child);

        final int childWidth = child.getMeasuredWidth();
        int layoutChildRight = left + childWidth;

        // When the right edge clips the child, only its drawn right side shrinks; the returned
        // position still uses the full measured width.
        if (layoutChildRight >= layoutRightEdge) {
            // the measurement return too width for layout
            // recover the right edge by margin
            layoutChildRight = layoutRightEdge - lp.rightMargin;
        }
        child.layout(left, childTop + statusBarHeight, layoutChildRight, childTop + child.getMeasuredHeight() + statusBarHeight);
        return left + (childWidth + lp.rightMargin);
    }


    /**
     * The mirror of layoutFromLeft. With right 1000, rightMargin 8, width 100 and leftMargin 8,
     * the child spans 892 to 992 and 884 is returned.
     */
    private int layoutFromRight(View child,
                                int layoutLeftEdge, int right, boolean usePadding) {
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (usePadding) {
            right -= Math.max(contentInsetRight, lp.rightMargin);
        } else {
            right -= lp.rightMargin;
        }

        final int childTop = getChildTop(child);

        final int childWidth = child.getMeasuredWidth();
        int childLeft = right - childWidth;

        // If the child would cross the left edge, its left side is moved to that edge plus its
        // left margin, and the child narrows.
        if (childLeft < layoutLeftEdge) {
            childLeft = layoutLeftEdge + lp.leftMargin;
        }
        child.layout(childLeft, childTop + statusBarHeight, right, childTop + child.getMeasuredHeight() + statusBarHeight);
        return right - (childWidth + lp.leftMargin);
    }


    /**
     * Returns a top inside the area below the status bar; both layout helpers add statusBarHeight
     * to it. TOP uses only paddingTop and ignores topMargin.
     */
    private int getChildTop(View child) {
        final int childHeight=child.getMeasuredHeight();
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        int gravity = getVerticalGravity(lp.gravity);
        switch (gravity) {
            case Gravity.TOP:
                return getPaddingTop();
            case Gravity.BOTTOM:
                // statusBarHeight is subtracted here because the caller adds it back.
                return getHeight() - getPaddingBottom() - childHeight - lp.bottomMargin - statusBarHeight;
            case Gravity.CENTER_VERTICAL:
            default:
                final int paddingTop = getPaddingTop();
                final int paddingBottom = getPaddingBottom();
                // Centering uses the height without the status strip. For example, with height
                // 156, strip 60, no padding and a 48-tall child, the space is 96 and spaceAbove is
                // 24, so the child is laid out from 84 to 132.
                final int height = getHeight() - statusBarHeight;
                final int space = height - paddingTop - paddingBottom;
                int spaceAbove = (space - childHeight) / 2;
                // The top margin is a floor. If the bottom margin does not fit below the child,
                // the child is raised by the shortfall, but never above zero.
                if (spaceAbove < lp.topMargin) {
                    spaceAbove = lp.topMargin;
                } else {
                    final int spaceBelow = height - paddingBottom - childHeight - spaceAbove - paddingTop;
                    if (spaceBelow < lp.bottomMargin) {
                        spaceAbove = Math.max(0, spaceAbove - (lp.bottomMargin - spaceBelow));
                    }
                }
                return paddingTop + spaceAbove;
        }
    }

    /**
     * TOP, BOTTOM and CENTER_VERTICAL are kept; any other vertical value falls back to
     * CENTER_VERTICAL from defaultGravity.
     */
    private int getVerticalGravity(int gravity) {
        final int vgravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        return vgravity == Gravity.TOP || vgravity == Gravity.BOTTOM
                || vgravity == Gravity.CENTER_VERTICAL ?
                vgravity : (defaultGravity & Gravity.VERTICAL_GRAVITY_MASK);
    }

    /**
     * Masking turns START into LEFT and END into RIGHT. NO_GRAVITY and any other value also
     * resolve to LEFT.
     */
    @SuppressLint("RtlHardcoded")
    private int getHorizontalGravity(int gravity) {
        final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        switch (horizontalGravity) {
            case Gravity.CENTER_HORIZONTAL:
                return horizontalGravity;
            case Gravity.LEFT:
                return horizontalGravity;
            case Gravity.RIGHT:
                return horizontalGravity;
            default:
                return Gravity.LEFT;
        }

    }


    private int getHorizontalMargin(View v) {
        final MarginLayoutParams mlp = (MarginLayoutParams) v.getLayoutParams();
        return mlp.leftMargin + mlp.rightMargin;
    }

    private int getVerticalMargin(View v) {
        final MarginLayoutParams mlp = (MarginLayoutParams) v.getLayoutParams();
        return mlp.topMargin + mlp.bottomMargin;
    }

    /**
     * Only a collapsible bar can collapse, and it does so when no visible child has positive
     * measured width and height. onMeasure calls this after measuring, so it sees the sizes just
     * computed.
     */
    private boolean isCollapsed() {
        if (!collapsible) {
            return false;
        }

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (isVisibleChild(child) && child.getMeasuredWidth() > 0
                    && child.getMeasuredHeight() > 0) {
                return false;
            }
        }
        return true;
    }


    /**
     * Relayout is requested because the answer from isCollapsed changes the measured height.
     */
    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        requestLayout();
    }


    /**
     * Adds a group (0 is the default; the bar's own views use 1) and a gravity, which the layout
     * passes resolve through getHorizontalGravity and getVerticalGravity.
     */
    public static class LayoutParams extends MarginLayoutParams {

        static final int GROUP_START = 0;

        static final int GROUP_END = 1;

        /**
         * Only group 0 is visited by the measure loop and by the gravity passes of onLayout.
         */
        int group = GROUP_START;

        public int gravity = Gravity.NO_GRAVITY;

        /**
         * This constructor sets START|CENTER_VERTICAL instead of NO_GRAVITY, so
         * generateDefaultLayoutParams gives that gravity.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
            this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }

        /**
         * Reads the gravity from index 0 of the TitleBar_Layout styleable and defaults to
         * NO_GRAVITY, which later resolves to LEFT and vertical center. The array is recycled once
         * read.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray array = c.obtainStyledAttributes(attrs, R.styleable.TitleBar_Layout);
            this.gravity = array.getInt(0, Gravity.NO_GRAVITY);
            array.recycle();
        }

        /**
         * Gravity stays NO_GRAVITY and group stays 0.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
            copyMargins(source);
        }

        public LayoutParams(int gravity) {
            this(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity);
        }

        /**
         * Copies all four margins from source.
         */
        void copyMargins(MarginLayoutParams source) {
            leftMargin = source.leftMargin;
            topMargin = source.topMargin;
            rightMargin = source.rightMargin;
            bottomMargin = source.bottomMargin;
        }

    }

    /**
     * Wrap-content in both directions with START|CENTER_VERTICAL gravity.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams(p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams(p);
        } else {
            return new LayoutParams(p);
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Only this class's LayoutParams pass, so ViewGroup converts any other params through
     * generateLayoutParams when a view is added.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return super.checkLayoutParams(p) && p instanceof LayoutParams;
    }

    /**
     * Refreshes the cover color and the themed background, then redraws.
     */
    @Override
    public void onThemeChanged(boolean isNight) {
        statusBarPaint.setColor(StatusBarHelper.getStatusBarCoverColor());
        setBackgroundDrawable(ThemeUtil.getTitleBarBackground());
        invalidate();
    }

    /**
     * The cover is drawn after the children so it sits on top of the status strip. Children
     * already start below that strip.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawStatusCover && immersive && StatusBarHelper.isStatusBarCoverEnabled()) {
            canvas.drawRect(0, 0, getRight(), statusBarHeight, statusBarPaint);
        }
    }

    /**
     * Only redraws, because the cover does not affect measurement.
     */
    public void enableDrawStatusCover(boolean isDraw) {
        this.drawStatusCover = isDraw;
        invalidate();
    }

}
