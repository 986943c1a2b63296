/*
 * Toolbar subclass that puts titles into its own views, reserves room for the status bar in
 * immersive mode and recolors itself for night mode or a tint. A title goes either to one centered
 * TextView or to a vertical main-plus-subtitle container, and hasSubTitle decides which is
 * visible. setImmersive keeps statusBarHeight, the top padding and the layout height in step.
 * dispatchDraw paints a cover strip over that space when enabled. Night mode is read once at
 * construction, and applyNightMode and setColorFilter repaint afterward.
 */
package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.EinkUtil;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.ITitlebarMenu;
import statusbar.StatusBarHelper;

/**
 * 代表主体标题栏
 */
public class ZYToolbar extends Toolbar implements OnThemeChangedListener {
    /**
     * One of four conditions dispatchDraw checks before painting the status cover; only
     * enableDrawStatusCover changes it.
     */
    private boolean drawStatusCover = true;
    private boolean immersive;
    private boolean forceStatusCover;
    private TextView titleView;
    private LinearLayout titleContainer;
    private TextView mainTitleView;
    private TextView subTitleView;
    /**
     * The amount added to top padding and layout height while immersive, and 0 otherwise, so
     * turning immersive off can subtract exactly what was added.
     */
    private int statusBarHeight;
    private Paint statusCoverPaint;
    private Context context;
    private int titleGravity = Gravity.LEFT;
    private int mainTitleGravity = Gravity.LEFT;
    private int subTitleGravity = Gravity.LEFT;
    /**
     * Written by setTitleAndSubTitle and read by setTitle, so a new plain title stays hidden while
     * a subtitle is shown.
     */
    private boolean hasSubTitle = false;
    /**
     * Holds the navigation icon last tinted by setColorFilter, or null if there was none.
     */
    private Drawable savedNavigationIcon;

    public ZYToolbar(Context context) {
        super(context);
        initView(context, null);
    }

    public ZYToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ZYToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Every constructor ends here; the background follows the night-mode setting as read at this
     * moment only.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        statusCoverPaint = new Paint();
        statusCoverPaint.setColor(StatusBarHelper.getStatusBarCoverColor());

        if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
            setBackgroundColor(context.getResources().getColor(R.color.nightReadLayout));
        } else {
            setBackgroundColor(context.getResources().getColor(R.color.common_bg));
        }

        int leftDrawableSize = CONSTANT.DP_24;
        Drawable leftDrawable = EinkUtil.getVectorDrawable(R.drawable.ic_arrow_left, leftDrawableSize);
        // Fixes the drawable at CONSTANT.DP_24 pixels square from the origin before it becomes the
        // navigation icon.
        leftDrawable.setBounds(0, 0, leftDrawableSize, leftDrawableSize);
        setNavigationIcon(leftDrawable);
    }

    /**
     * Does not call super, so the stock Toolbar title is never shown. Text goes to a TextView
     * created on the first call, centered via Toolbar.LayoutParams and reused afterward.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            //创建一个titleView用来承载标题
            titleView = new TextView(context);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_16);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(CONSTANT.EINK_COLOR_DARK);
            LayoutParams titleViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleViewLayoutParams.gravity = Gravity.CENTER;
            // The cast binds before * 2: a 7.5px dimension becomes 7 and then 14, not 15; the same
            // rounding applies to the right margin in setTitleAndSubTitle.
            int padding = (int) APP.getResources().getDimension(R.dimen.titlebar_item_txt_margin) * 2;
            titleViewLayoutParams.leftMargin = titleViewLayoutParams.rightMargin = padding;
            titleView.setLayoutParams(titleViewLayoutParams);
            addView(titleView);
        }
        titleView.setText(title);
        // While a subtitle is showing, the new text is stored but kept hidden.
        if (hasSubTitle) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Builds the container and both text views once, using the gravities current at that moment;
     * later gravity changes go through setTitleGravity.
     */
    @VersionCode(10700)
    public void setTitleAndSubTitle(String title, String subTitle) {
        if (titleContainer == null) {
            titleContainer = new LinearLayout(context);
            titleContainer.setOrientation(LinearLayout.VERTICAL);
            LayoutParams titleParams = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.gravity = titleGravity;
            titleParams.rightMargin = (int) APP.getResources().getDimension(R.dimen.titlebar_item_txt_margin) * 2;
            titleContainer.setLayoutParams(titleParams);
            addView(titleContainer);

            mainTitleView = new TextView(context);
            mainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_14);
            mainTitleView.setTextColor(CONSTANT.EINK_COLOR_DARK);
            mainTitleView.setSingleLine();
            mainTitleView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mainParams.gravity = mainTitleGravity;
            titleContainer.addView(mainTitleView, mainParams);

            subTitleView = new TextView(context);
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONSTANT.DP_12);
            subTitleView.setTextColor(CONSTANT.EINK_COLOR_LIGHT);
            subTitleView.setSingleLine();
            subTitleView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            subParams.gravity = subTitleGravity;
            titleContainer.addView(subTitleView, subParams);
        }
        // In this branch the title argument is not applied anywhere; the visible text is whatever
        // setTitle last gave titleView, if it was ever called.
        if (TextUtils.isEmpty(subTitle)) { //没有副标题就显示一个titleview
            hasSubTitle = false;
            if (titleView != null) {
                titleView.setVisibility(VISIBLE);
            }
            titleContainer.setVisibility(GONE);
        } else {
            hasSubTitle = true;
            if (titleView != null) {
                titleView.setVisibility(GONE);
            }
            titleContainer.setVisibility(VISIBLE);
            mainTitleView.setText(title);
            subTitleView.setText(subTitle);
        }
    }

    /**
     * Stores the gravities for a container built later and, if it already exists, rewrites its
     * params; setLayoutParams is what requests the new layout.
     */
    @VersionCode(11200)
    public void setTitleGravity(int titleLayoutGravity, int mainTitleViewGravity, int subTitleViewGravity) {
        this.titleGravity = titleLayoutGravity;
        this.mainTitleGravity = mainTitleViewGravity;
        this.subTitleGravity = subTitleViewGravity;
        if (titleContainer != null) {
            LayoutParams titleParams = (LayoutParams) titleContainer.getLayoutParams();
            titleParams.gravity = titleGravity;
            titleContainer.setLayoutParams(titleParams);

            LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) mainTitleView.getLayoutParams();
            mainParams.gravity = mainTitleGravity;
            mainTitleView.setLayoutParams(mainParams);

            LinearLayout.LayoutParams subParams = (LinearLayout.LayoutParams) subTitleView.getLayoutParams();
            subParams.gravity = subTitleGravity;
            subTitleView.setLayoutParams(subParams);
        }
    }

    /**
     * Besides the stock title, tints titleView and mainTitleView; subTitleView keeps its lighter
     * color.
     */
    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
        if (titleView != null) {
            titleView.setTextColor(color);
        }

        if (mainTitleView != null) {
            mainTitleView.setTextColor(color);
        }
    }

    /**
     * Each icon that is not already a StateListDrawable is wrapped by Util.getSelectorDrawable and
     * loses its title text; items with a StateListDrawable keep both. Any exception is swallowed,
     * which can leave the menu partly converted.
     */
    @Override
    public void inflateMenu(int resId) {
        super.inflateMenu(resId);
        try {
            Menu menu = getMenu();

            if (menu != null) {
                int menuSize = menu.size();
                for (int i = 0; i < menuSize; i++) {
                    Drawable ic = menu.getItem(i).getIcon();
                    if (ic != null && !(ic instanceof StateListDrawable)) {
                        menu.getItem(i).setIcon(Util.getSelectorDrawable(ic));
                        menu.getItem(i).setTitle("");
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onThemeChanged(boolean isLight) {

    }

    /**
     * A transparent cover paint makes dispatchDraw's strip invisible. Only titleView is recolored;
     * mainTitleView and subTitleView keep their colors. The navigation icon is rebuilt as a
     * selector, dropping any earlier tint.
     */
    @VersionCode(11100)
    public void applyNightMode() {
        statusCoverPaint.setColor(ThemeManager.getInstance().getColor(R.color.transparent));
        setBackgroundColor(ThemeManager.getInstance().getColor(R.color.nightReadLayout));
        if (titleView != null) {
            titleView.setTextColor(context.getResources().getColor(R.color.common_text_primary_night));
        }
        setNavigationIcon(Util.getSelectorDrawable(R.drawable.ic_arrow_left));
        // Forces a redraw so dispatchDraw picks up the new cover paint.
        invalidate();
    }

    /**
     * mutate() gives each drawable its own state, so the SRC_ATOP tint does not spread to other
     * users of the same resource.
     */
    public void setColorFilter(@ColorInt int color) {
        savedNavigationIcon = getNavigationIcon();
        if (savedNavigationIcon != null) {
            savedNavigationIcon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }

        setTitleTextColor(color);

        Menu menu = getMenu();
        if (menu != null && getMenu().size() > 0) {
            int menuSize = getMenu().size();
            for (int i = 0; i < menuSize; i++) {
                Drawable drawable = getMenu().getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        int childCount = getChildCount();
        View childView;
        // Direct TextView children, including titleView, get the color, and ITitlebarMenu children
        // tint themselves. subTitleView sits inside a plain LinearLayout, so this loop does not
        // reach it.
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            if (childView != null) {
                if (childView instanceof TextView) {
                    TextView title = (TextView) childView;
                    title.setTextColor(color);

                } else if (childView instanceof ITitlebarMenu) {
                    ITitlebarMenu centerView = (ITitlebarMenu) childView;
                    centerView.setColorFilter(color);
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the strip sits on top of anything in the top
        // statusBarHeight pixels, which is the padding setImmersive added.
        super.dispatchDraw(canvas);
        if (drawStatusCover && immersive && (ThemeUtil.needAddStatusCover() || forceStatusCover)) {
            canvas.drawRect(0, 0, getRight(), statusBarHeight, statusCoverPaint);
        }
    }

    /**
     * Assumes layout params already exist and hold a fixed pixel height. Turning on with a 63px
     * status bar changes a 144 height to 207 and pads the top by 63. Turning off subtracts the
     * stored 63, adds 0 and clears the padding. Calling again with the same value returns early,
     * so the height is never adjusted twice.
     */
    public void setImmersive(boolean immersive) {
        if (this.immersive == immersive) {
            return;
        }
        this.immersive = immersive;
        ViewGroup.LayoutParams params = getLayoutParams();

        if (this.immersive) {
            statusBarHeight = Util.getStatusBarHeight();
        } else {
            params.height -= statusBarHeight;
            statusBarHeight = 0;
        }

        params.height += statusBarHeight;
        setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * Only hiding has an effect: the toolbar shrinks to just the status-bar padding, or to 0 when
     * not immersive. A later call with true does not restore the old height.
     */
    public void setShowTitle(boolean show) {
        if (!show) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (immersive) {
                statusBarHeight = Util.getStatusBarHeight();
            } else {
                statusBarHeight = 0;
            }
            params.height = statusBarHeight;
            setPadding(0, statusBarHeight, 0, 0);
        }
    }

    public void setCoverColor(int color) {
        // No invalidate here, unlike enableDrawStatusCover, so the new color shows on the next
        // draw; forceDrawStatusCover behaves the same way.
        statusCoverPaint.setColor(color);
    }

    public void forceDrawStatusCover(boolean forceStatusCover) {
        this.forceStatusCover = forceStatusCover;
    }

    public void enableDrawStatusCover(boolean enable) {
        drawStatusCover = enable;
        invalidate();
    }

    /**
     * Sized as a square of the titlebar height and placed at the right end.
     */
    public void addCustomView(View view) {
        int height = (int) APP.getResources().getDimension(R.dimen.general_titlebar_height);
        LayoutParams params = new LayoutParams(height, height);
        params.gravity = Gravity.RIGHT;
        view.setLayoutParams(params);
        addView(view, params);
    }

    public void addCustomView(View view, LayoutParams params) {
        view.setLayoutParams(params);
        addView(view, params);
    }

    public void addCenteredCustomView(View view) {
        int height = (int) APP.getResources().getDimension(R.dimen.general_titlebar_height);
        // Fixed 200dp width at full titlebar height, centered between the navigation icon and the
        // menu.
        LayoutParams params = new LayoutParams(PluginRely.getDimen(R.dimen.dp_200), height);//居中!
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        addView(view, params);
    }

    /**
     * Affects only the single titleView, not the title-plus-subtitle container, and does nothing
     * before the first setTitle call.
     */
    public void setTitleAlpha(float alpha) {
        if (titleView != null) {
            titleView.setAlpha(alpha);
        }
    }
}
