/*
 * Builds and drives the bottom control bar of an e-ink scroll container: a bar pinned to the
 * bottom of a FrameLayout that holds up to three menu items, an optional back-home entry and
 * previous/next page buttons. addBottomLayoutToParent must run first, because it inflates the bar
 * and looks up every child view the other methods use; until then most methods return early. A
 * view helper supplies the scroll state and performs page jumps. onLayoutChanged reads that state
 * to show or hide the page buttons and the whole bar, and reports the bar's visible height back
 * through the helper's updateMarginBottom. menuStyle selects sizes, colors and item layout, and
 * style 4 is the most compact.
 */
package com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.EinkUtil;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

public class EinkScrollBottomManager {
    /**
     * Root of the inflated bar. It stays null until addBottomLayoutToParent runs, and most methods
     * treat null as nothing to do.
     */
    private ViewGroup bottomLayout;
    private ViewGroup menuContainer;
    private ViewGroup naviLayout;
    /**
     * Source of the scroll state and target of page jumps. The button click listeners read this
     * field at click time, so they follow any later setViewHelper call.
     */
    AbstractViewHelper<?> viewHelper;
    ImageView preButton;
    ImageView nextButton;
    public View mViewDivider;
    public TextView mTvMenuOne;
    public TextView mTvMenuTwo;
    public TextView mTvMenuThree;

    private View menuDividerOne;
    private View menuDividerTwo;
    /**
     * Layout style code. Styles 1, 2 and 4 get their own sizes or item layouts in createMenuItem,
     * and every other value shares a default layout.
     */
    private int menuStyle;
    private boolean showBackHome;
    private Context context;
    /**
     * Bar height in pixels. It starts from the style's dimen resource and can be replaced through
     * setBottomLayoutHeight.
     */
    private int bottomLayoutHeight;
    /**
     * Whether any menu item was visible at the last full layout pass; onLayoutChanged compares it
     * with the current state to notice when item visibility changes.
     */
    private boolean hasVisibleItem;
    /**
     * While true, the next onLayoutChanged does a full pass instead of the quick update.
     */
    private boolean firstLayout = true;

    public EinkScrollBottomManager(@NonNull Context context, int menuStyle, boolean showBackHome) {
        this.context = context;
        this.menuStyle = menuStyle;
        this.showBackHome = showBackHome;
        // Style 4 uses the dp_40 dimen and every other style uses dp_64.
        bottomLayoutHeight = ResourceUtils.getDimensionPixelSize2(menuStyle == 4 ? R.dimen.dp_40 : R.dimen.dp_64);
    }

    public void setViewHelper(AbstractViewHelper<?> viewHelper) {
        this.viewHelper = viewHelper;
        // 更换viewHelper后，下次onLayoutChanged需要重新判断布局
        firstLayout = true;
        if (viewHelper != null) {
            // A listener is added on every call, but only the helper currently set updates the
            // buttons; a replaced helper's listener does nothing. The callback assumes
            // addBottomLayoutToParent already created the buttons.
            viewHelper.addOnScrolledListener(new Runnable() {
                @Override
                public void run() {
                    if (EinkScrollBottomManager.this.viewHelper != viewHelper) {
                        return;
                    }
                    preButton.setEnabled(!EinkScrollBottomManager.this.viewHelper.isAtTop());
                    nextButton.setEnabled(!EinkScrollBottomManager.this.viewHelper.isAtBottom());
                }
            });
        }
    }

    /**
     * Returns true only when the height changed and the bar already exists; in that case the bar's
     * layout params are edited in place. With no bar, the new height is only stored, and it is
     * used when the bar is inflated.
     */
    public boolean setBottomLayoutHeight(int bottomLayoutHeight) {
        if (this.bottomLayoutHeight == bottomLayoutHeight) {
            return false;
        }
        this.bottomLayoutHeight = bottomLayoutHeight;
        if (bottomLayout != null) {
            // 高度变化，下次onLayoutChanged需要重新判断布局
            firstLayout = true;
            bottomLayout.getLayoutParams().height = this.bottomLayoutHeight;
            return true;
        }
        return false;
    }

    public int getBottomLayoutHeight() {
        return bottomLayoutHeight;
    }

    public int getMenuStyle() {
        return menuStyle;
    }

    /**
     * Height the content must leave free at the bottom: 0 when the bar is missing or GONE,
     * otherwise the configured height.
     */
    public int getBottomLayoutRealHeight() {
        return (bottomLayout == null || bottomLayout.getVisibility() == View.GONE) ? 0 : getBottomLayoutHeight();
    }

    /**
     * Returns the bar's top y coordinate in window pixels, or 0 when no bar is visible.
     */
    public int getBottomLayoutTopInWindow() {
        if (bottomLayout == null || bottomLayout.getVisibility() == View.GONE) {
            return 0;
        }
        int[] location = new int[2];
        bottomLayout.getLocationInWindow(location);
        return location[1];
    }

    /**
     * Syncs the bar with the helper's scroll state. When nothing that affects layout has changed,
     * a quick path only refreshes the button states, the scrollbar and the dividers. Otherwise it
     * recomputes the visibility of the page buttons, the scrollbar and the bar itself.
     */
    public void onLayoutChanged(EinkScrollBar scrollBar) {
        if (viewHelper == null || bottomLayout == null) {
            return;
        }
        boolean isAtTop = viewHelper.isAtTop();
        boolean isAtBottom = viewHelper.isAtBottom();
        // The content counts as scrollable unless it is at the top and the bottom at once. For
        // example, content shorter than the view reports both, so canScroll is false and the page
        // buttons hide.
        boolean canScroll = !isAtTop || !isAtBottom;
        boolean isLayoutNaviVisible = naviLayout.getVisibility() == View.VISIBLE;
        boolean tmpHasVisibleItem = hasVisibleMenuItem();
        // The quick path needs three things: a previous full pass, page-button visibility that
        // already matches canScroll, and no change in whether any menu item is visible.
        boolean isUnChange = !firstLayout
                && (isLayoutNaviVisible && canScroll || (!isLayoutNaviVisible && !canScroll))
                && tmpHasVisibleItem == hasVisibleItem;
        EinkUtil.log("EinkScrollBottomManager, onLayoutChanged, isUnChange=" + isUnChange
                + ", canScroll=" + canScroll + ", isFirstLayout=" + firstLayout
                + ", isLayoutNaviVisible=" + isLayoutNaviVisible + ", tmpHasVisibleItem=" + tmpHasVisibleItem + ", mHasVisibleItem=" + hasVisibleItem
        );
        if (isUnChange) {
            preButton.setEnabled(!isAtTop);
            nextButton.setEnabled(!isAtBottom);
            if (scrollBar != null) {
                scrollBar.onLayoutChanged();
            }
            refreshMenuDividers();
            return;
        }
        firstLayout = false;
        hasVisibleItem = tmpHasVisibleItem;
        refreshMenuDividers();

        if (canScroll) {
            updateBottomLayoutVisibility(true);
            naviLayout.setVisibility(View.VISIBLE);
            if (scrollBar != null) {
                scrollBar.setVisibility(View.VISIBLE);
                scrollBar.onLayoutChanged();
            }
            preButton.setEnabled(!isAtTop);
            nextButton.setEnabled(!isAtBottom);
        } else {
            // Read before hiding, so the menu is relaid out only when the buttons really
            // disappear.
            boolean isLayoutNaviVisible1 = naviLayout.getVisibility() == View.VISIBLE;
            naviLayout.setVisibility(View.GONE);
            if (scrollBar != null) {
                scrollBar.setVisibility(View.GONE);
            }

            // With nothing to scroll, the bar stays only if it has a back-home entry or a visible
            // menu item. For example, showBackHome false with all items GONE hides the bar, and
            // the bottom margin drops to 0.
            if (!showBackHome) {
                if (!hasVisibleItem) {
                    updateBottomLayoutVisibility(false);
                } else {
                    updateBottomLayoutVisibility(true);
                }
            } else {
                updateBottomLayoutVisibility(true);
            }
            // 导航栏隐藏后，菜单重新布局
            if (isLayoutNaviVisible1 && menuContainer != null) {
                menuContainer.requestLayout();
            }
        }
    }

    /**
     * Every bar visibility change goes through here, so the helper's bottom margin follows the
     * bar's real height.
     */
    private void updateBottomLayoutVisibility(boolean visibility) {
        if (bottomLayout == null) {
            return;
        }
        bottomLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        if (viewHelper != null) {
            viewHelper.updateMarginBottom(getBottomLayoutRealHeight());
        }
    }

    /**
     * Inflates the bar into parent once. If parent already holds a view with the bar's id, it
     * returns before touching any field. The bar starts GONE with the page buttons hidden, and
     * ends visible only when showBackHome is set; onLayoutChanged decides the rest.
     */
    public void addBottomLayoutToParent(FrameLayout parent) {
        if (parent == null) {
            return;
        }
        if (parent.findViewById(R.id.id_eink_scroll_bottom_layout) != null) {
            return;
        }
        // Inflated without a root, so the FrameLayout params below define the size: full width,
        // bottomLayoutHeight tall, gravity bottom.
        View bottomLayoutView = LayoutInflater.from(context).inflate(R.layout.eink_scroll_bottom_control_layout, null);
        this.bottomLayout = (ViewGroup) bottomLayoutView;
        // Clickable, so touches on the bar are consumed by it and do not reach the content
        // beneath.
        bottomLayout.setClickable(true);
        bottomLayout.setVisibility(View.GONE);
        bottomLayoutView.setId(R.id.id_eink_scroll_bottom_layout);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomLayoutHeight);
        params.gravity = Gravity.BOTTOM;
        parent.addView(bottomLayoutView, params);
        mViewDivider = bottomLayoutView.findViewById(R.id.control_bottom_top_divider);
        menuContainer = bottomLayoutView.findViewById(R.id.control_menu_container);
        View backHomeContainer = bottomLayoutView.findViewById(R.id.control_layout_backhome);
        if (showBackHome) {
            backHomeContainer.setVisibility(View.VISIBLE);
            ImageView icon = backHomeContainer.findViewById(R.id.control_back_home_icon);
            TextView desc = backHomeContainer.findViewById(R.id.control_back_home_desc);
            EinkUtil.assignBackHomeFunction(backHomeContainer, icon, desc);
        } else {
            backHomeContainer.setVisibility(View.GONE);
        }

        naviLayout = bottomLayoutView.findViewById(R.id.control_layout_navi);
        naviLayout.setVisibility(View.GONE);
        preButton = naviLayout.findViewById(R.id.control_navi_pre);

        nextButton = naviLayout.findViewById(R.id.control_navi_next);
        View rightPlaceholder = bottomLayoutView.findViewById(R.id.right_placeholder_view);

        int iconBounds = CONSTANT.DP_20;
        // Style 4 shrinks the page buttons to 24dp with 6dp padding and a 12dp icon, and narrows
        // the spacing around the menu.
        if (4 == menuStyle) {
            naviLayout.getLayoutParams().height = CONSTANT.DP_24;

            preButton.setPadding(CONSTANT.DP_6, CONSTANT.DP_6, CONSTANT.DP_6, CONSTANT.DP_6);
            ViewGroup.LayoutParams preParams = preButton.getLayoutParams();
            preParams.width = CONSTANT.DP_24;
            preParams.height = CONSTANT.DP_24;

            nextButton.setPadding(CONSTANT.DP_6, CONSTANT.DP_6, CONSTANT.DP_6, CONSTANT.DP_6);
            ViewGroup.LayoutParams nextParams = nextButton.getLayoutParams();
            nextParams.width = CONSTANT.DP_24;
            nextParams.height = CONSTANT.DP_24;

            iconBounds = CONSTANT.DP_12;
            rightPlaceholder.getLayoutParams().width = CONSTANT.DP_16;
            ViewGroup.MarginLayoutParams menuParams = (ViewGroup.MarginLayoutParams) menuContainer.getLayoutParams();
            menuParams.leftMargin = CONSTANT.DP_12;
        }

        // Both buttons use the icon size chosen above, and their clicks do nothing while no helper
        // is set.
        preButton.setImageDrawable(EinkUtil.getSelectorDrawable(R.drawable.ic_arrow_up, iconBounds));
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHelper == null) {
                    return;
                }
                viewHelper.jumpPrePage();
            }
        });
        nextButton.setImageDrawable(EinkUtil.getSelectorDrawable(R.drawable.ic_arrow_down, iconBounds));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHelper == null) {
                    return;
                }
                viewHelper.jumpNextPage();
            }
        });
        updateBottomLayoutVisibility(showBackHome);
    }

    /**
     * The overloads pass null titles and listeners, and icon id 0, for the slots they leave out;
     * an icon id of 0 or below means no icon.
     */
    public void addItem(String title, Runnable listener) {
        addItem(title, listener, null, null);
    }

    public void addItem(String title1, Runnable listener1, String title2, Runnable listener2) {
        addItem(title1, listener1, title2, listener2, null, null);
    }

    public void addItem(String title1, Runnable listener1, String title2, Runnable listener2, String title3, Runnable listener3) {
        addItem(title1, 0, listener1, title2, 0, listener2, title3, 0, listener3);
    }


    public void addItem(String title, int iconResId, Runnable listener) {
        addItem(title, iconResId, listener, null, 0, null);
    }

    public void addItem(String title1, int iconResId1, Runnable listener1, String title2, int iconResId2, Runnable listener2) {
        addItem(title1, iconResId1, listener1, title2, iconResId2, listener2, null, 0, null);
    }

    /**
     * Replaces all menu items at once. An empty title1 leaves the menu empty and the bar
     * untouched. An empty title2 or title3 stops after the items before it, so a title3 given with
     * an empty title2 is dropped. Each item after the first is preceded by a divider.
     */
    public void addItem(String title1, int iconResId1, Runnable listener1, String title2, int iconResId2, Runnable listener2, String title3, int iconResId3, Runnable listener3) {
        if (menuContainer == null) {
            return;
        }
        // Old views and references are cleared first, so a shorter new set leaves no stale item
        // behind.
        menuContainer.removeAllViews();
        mTvMenuOne = null;
        mTvMenuTwo = null;
        mTvMenuThree = null;

        menuDividerOne = null;
        menuDividerTwo = null;

        if (StringUtil.isEmpty(title1)) {
            return;
        }
        // A non-empty first item makes the bar visible even when nothing scrolls.
        updateBottomLayoutVisibility(true);
        mTvMenuOne = createMenuItem(title1, iconResId1, listener1);
        menuContainer.addView(mTvMenuOne);
        refreshMenuDividers();
        if (StringUtil.isEmpty(title2)) {
            return;
        }
        menuDividerOne = createMenuDivider();
        menuContainer.addView(menuDividerOne);
        mTvMenuTwo = createMenuItem(title2, iconResId2, listener2);
        menuContainer.addView(mTvMenuTwo);
        if (StringUtil.isEmpty(title3)) {
            return;
        }
        menuDividerTwo = createMenuDivider();
        menuContainer.addView(menuDividerTwo);
        mTvMenuThree = createMenuItem(title3, iconResId3, listener3);
        menuContainer.addView(mTvMenuThree);
    }

    /**
     * Keeps each divider's visibility equal to that of the item before it, so hiding item one also
     * hides the divider after it. The menu is relaid out only when a divider actually changed. In
     * style 2 it then draws a frame around the menu while any child is visible.
     */
    private void refreshMenuDividers() {
        if (menuContainer == null) {
            return;
        }
        boolean needRequestLayout = false;
        if (mTvMenuOne != null && menuDividerOne != null) {
            needRequestLayout = menuDividerOne.getVisibility() != mTvMenuOne.getVisibility();
            menuDividerOne.setVisibility(mTvMenuOne.getVisibility());
        }
        if (mTvMenuTwo != null && menuDividerTwo != null) {
            needRequestLayout = needRequestLayout || (menuDividerTwo.getVisibility() != mTvMenuTwo.getVisibility());
            menuDividerTwo.setVisibility(mTvMenuTwo.getVisibility());
        }
        if (needRequestLayout) {
            menuContainer.requestLayout();
        }
        // 样式2下有可见子view时显示背景框
        boolean hasVisibleMenuItem = false;
        if (2 == menuStyle) {
            int childCount = menuContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (menuContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                    hasVisibleMenuItem = true;
                    break;
                }
            }
        }
        if (hasVisibleMenuItem) {
            menuContainer.setBackgroundResource(R.drawable.eink_bg_shape_rect);
        } else {
            menuContainer.setBackground(null);
        }
    }

    /**
     * Only the three item views count; dividers and null slots are ignored.
     */
    private boolean hasVisibleMenuItem() {
        return (mTvMenuOne != null && mTvMenuOne.getVisibility() == View.VISIBLE)
                || (mTvMenuTwo != null && mTvMenuTwo.getVisibility() == View.VISIBLE)
                || (mTvMenuThree != null && mTvMenuThree.getVisibility() == View.VISIBLE);
    }

    /**
     * In style 2 a divider is a thin dark line as wide as common_divider_height; other styles use
     * a blank 16dp gap.
     */
    private View createMenuDivider() {
        View divider = new View(context);
        LinearLayout.LayoutParams params;
        if (2 == menuStyle) {
            params = new LinearLayout.LayoutParams(ResourceUtils.getDimensionPixelSize2(R.dimen.common_divider_height), ViewGroup.LayoutParams.MATCH_PARENT);
            divider.setBackgroundColor(ResourceUtils.getColor2(R.color.eink_dark));
        } else {
            params = new LinearLayout.LayoutParams(CONSTANT.DP_16, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        divider.setLayoutParams(params);
        return divider;
    }

    /**
     * Builds one single-line, centered item. A click runs listener unless Util.inQuickClick()
     * reports true, and a null listener leaves the item with no click handler.
     */
    private TextView createMenuItem(String title, int iconResId, Runnable listener) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.inQuickClick()) {
                        return;
                    }
                    listener.run();
                }
            });
        }
        boolean isPdfMenu = 4 == menuStyle;
        view.setText(title);
        if (isPdfMenu) {
            view.setTextColor(ResourceUtils.getColor2(R.color.eink_light));
        } else {
            view.setTextColor(ResourceUtils.getColorStateList2(R.color.eink_select));
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, isPdfMenu ? CONSTANT.DP_10 : CONSTANT.DP_14);
        // 这里的尺寸固定不变
        if (iconResId > 0) {
            int w = CONSTANT.DP_20;
            // The icon is tinted light in style 4 and dark otherwise. setCompoundDrawables draws
            // with the drawable's own bounds, so the 20dp square bounds are set first.
            Drawable drawable = BM.getVectorDrawable(iconResId, ResourceUtils.getColor2(isPdfMenu ? R.color.eink_light: R.color.eink_dark), w);
            drawable.setBounds(0, 0, w, w);
            view.setCompoundDrawables(drawable, null, null, null);
            view.setCompoundDrawablePadding(CONSTANT.DP_2);
        }
        // Width rules: styles 4 and 1 wrap their text, and style 1 also adds a select background
        // and 12dp side padding. Style 2 and any other style split the row equally with weight 1,
        // and the default style also gets the select background.
        LinearLayout.LayoutParams params;
        if (isPdfMenu) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setPadding(CONSTANT.DP_4, 0, CONSTANT.DP_4, 0);
        } else if (2 == menuStyle) {
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        } else if (1 == menuStyle) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setBackgroundResource(R.drawable.eink_bg_select_rect);
            view.setPadding(CONSTANT.DP_12, 0, CONSTANT.DP_12, 0);
        } else {
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            view.setBackgroundResource(R.drawable.eink_bg_select_rect);
        }
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        return view;
    }
}
