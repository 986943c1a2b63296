/*
 * Shows the reading styles as a row of selectable icons and the two page-turn effect tabs. At
 * inflation it reads the style in use and the style map from ConfigMgr and adds one icon for each
 * built-in style named default, publish or fresh. Each icon is tagged with its ReadConfigItem, so
 * selectStyle can later re-mark the icon whose tag has the same styleId. The effect tabs are
 * tagged with integers parsed from string resources. setPageTurnEffect and selectEffectView select
 * one tab, update the accessibility descriptions and dim both tabs in landscape when two-page mode
 * is on.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.ReadConfigItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.OptionActionListener;
import com.torbedor.iReader.ui.extension.view.listener.OptionChangeListener;

import java.util.Iterator;
import java.util.Map;

public class ReadFooterSettingStyleLayout extends LinearLayout {

    public static final int SELECT_FULL = 1;
    public static final int SELECT_PAGE = 2;
    private OptionChangeListener styleSelectListener;
    private TextView fullEffectView;
    private TextView pageEffectView;
    private String useStyleName;
    OptionActionListener styleListener;
    private BaseBook bookEffectListener;
    private ReadConfigItem defaultStyle;
    private ViewGroup styleContainer;
    /**
     * Position in styleContainer of the icon for the style in use; stays 0 when no icon matches.
     */
    private int selectedIndex;
    private Map<String, ReadConfigItem> styles;
    /**
     * Field initializers run before the constructor body, so both listeners already exist when
     * initView attaches them.
     */
    private View.OnClickListener effectClickListener = new ReadFooterStyleClickListener(this);
    private View.OnClickListener styleClickListener = new ReadFooterStyleSelectListener(this);

    public ReadFooterSettingStyleLayout(Context context) {
        this(context, null);
    }

    public ReadFooterSettingStyleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.read_footer_setting_style_layout, this);
        styleContainer = findViewById(R.id.read_Style);
        // The style in use and the style map must be loaded before buildStyleViews, which reads
        // both.
        useStyleName = ConfigMgr.getInstance().getReadConfig().mUseStyle;
        styles = ConfigMgr.getInstance().getStyles();
        buildStyleViews(context);

        fullEffectView = findViewById(R.id.pageturn_effect_full_id);
        pageEffectView = findViewById(R.id.pageturn_effect_page_id);
        // Integer.parseInt throws NumberFormatException if these resources do not hold integers;
        // setPageTurnEffect compares against the same values.
        fullEffectView.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value)));
        pageEffectView.setTag(Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value)));
        fullEffectView.setOnClickListener(effectClickListener);
        pageEffectView.setOnClickListener(effectClickListener);
        // Selects the tab matching the saved effect mode; a mode matching neither tab leaves both
        // unselected.
        setPageTurnEffect(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
    }

    /**
     * Every icon is added with the same LayoutParams instance. index counts only added icons, so
     * user themes and unmatched names take no slot. The description number is taken after the
     * increment, making the first icon horizontal_spacing_1 with /on or /off.
     */
    private void buildStyleViews(Context context) {
        LayoutParams defParam = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.read_menu_style_width), getResources().getDimensionPixelSize(R.dimen.read_menu_style_height));
        defParam.gravity = Gravity.CENTER;
        defParam.rightMargin = getResources().getDimensionPixelSize(R.dimen.read_menu_item_padding);
        if (styles != null) {
            Iterator<Map.Entry<String, ReadConfigItem>> iterator = styles.entrySet().iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Map.Entry<String, ReadConfigItem> next = iterator.next();
                ReadConfigItem item = next.getValue();
                boolean selected = item.styleId.equals(useStyleName);
                boolean disSelected = !selected;
                String name = APP.getString(item.nameKey, APP.getString(R.string.def));
                if (!item.styleId.startsWith("theme_user")) {
                    int resid = 0;
                    NightImageView iconView = null;
                    if (name.equals(APP.getString(R.string.def))) {
                        iconView = new NightImageView(getContext());
                        resid = R.drawable.selector_read_style4;
                        // Keeps the item named default as defaultStyle.
                        defaultStyle = item;
                    } else if (name.equals(APP.getString(R.string.publish))) {
                        iconView = new NightImageView(getContext());
                        resid = R.drawable.selector_read_style3;
                    } else if (name.equals(APP.getString(R.string.fresh))) {
                        iconView = new NightImageView(getContext());
                        resid = R.drawable.selector_read_style2;
                    }
                    if (iconView != null) {
                        iconView.setSelected(!disSelected);
                        if (!disSelected) {
                            selectedIndex = index;
                        }
                        iconView.setImageResource(resid);
                        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        iconView.setBackgroundResource(R.drawable.selector_text_round_bg);
                        iconView.setNightBackground(R.drawable.selector_night_text_round_bg);
                        iconView.setColorNight(ContextCompat.getColor(getContext(), R.color.nightReadIcon));
                        iconView.setColorNightSelected(ContextCompat.getColor(getContext(), R.color.nightColorAccent));
                        iconView.setTag(item);
                        iconView.setOnClickListener(styleClickListener);
                        styleContainer.addView(iconView, index, defParam);
                        index++;
                        Util.setContentDesc(iconView, "horizontal_spacing_" + index + (disSelected ? "/off" : "/on"));
                    }
                }
            }
        }
    }

    /**
     * 设置样式
     */
    public void selectStyle(ReadConfigItem item) {
        if (item == null) return;
        int count = styleContainer == null ? 0 : styleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = styleContainer.getChildAt(i);
            ReadConfigItem itemB = (ReadConfigItem) child.getTag();
            boolean select = item.styleId.equals(itemB.styleId);
            child.setSelected(select);
        }
    }

    public void setStyleSelectListener(OptionChangeListener listener) {
        styleSelectListener = listener;
    }

    public void setStyleChangeListener(OptionActionListener listener) {
        this.styleListener = listener;
    }

    /**
     * 设置翻页效果
     */
    public void setPageTurnEffect(int bookEffect) {
        boolean turnEnabled = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
        Configuration config = getResources().getConfiguration();
        boolean landscape = config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (bookEffect == Integer.parseInt(APP.getString(R.string.pageturn_effect_full_value))) {
            selectEffectView(fullEffectView);
        } else if (bookEffect == Integer.parseInt(APP.getString(R.string.pageturn_effect_page_value))) {
            selectEffectView(pageEffectView);
        }
    }

    /**
     * 选中翻页动画
     */
    public void selectEffectView(View view) {
        fullEffectView.setSelected(false);
        Util.setContentDesc(fullEffectView, "paging_effect_override/off");
        pageEffectView.setSelected(false);
        Util.setContentDesc(pageEffectView, "paging_effect_slide/off");
        //处理双页
        boolean turnEnable = ConfigMgr.getInstance().getReadConfig().mEnableTwoPage;
        Configuration config = getResources().getConfiguration();
        boolean landscape = config != null && config.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape && turnEnable) {
            fullEffectView.setAlpha(0.4f);
            pageEffectView.setAlpha(0.4f);
        } else {
            fullEffectView.setAlpha(1);
            pageEffectView.setAlpha(1);
        }
        if (null != view && view instanceof TextView) {
            TextView tab = (TextView) view;
            tab.setSelected(true);
            updateEffectDescription(view);
        }
    }

    private void updateEffectDescription(View view) {
        if (view == fullEffectView) {
            Util.setContentDesc(view, "paging_effect_override/on");
        } else if (view == pageEffectView) {
            Util.setContentDesc(view, "paging_effect_slide/on");
        }
    }

    public void setBookEffectListener(BaseBook listener) {
        this.bookEffectListener = listener;
    }

}
