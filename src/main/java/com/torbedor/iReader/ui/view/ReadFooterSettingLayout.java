/*
 * Hosts the reading footer's settings pager, which holds a brightness panel and a style panel
 * inflated from the layout. The listener setters store the value and push it to the panel when the
 * panel exists. bindListeners runs in the constructor while both stored listeners are still null,
 * so the panels only get real listeners through the setters.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.IreaderViewPager;
import com.torbedor.iReader.View.box.NightLinearLayout;
import com.torbedor.iReader.tools.BuildFlags;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.ConfigChangeListener;
import com.torbedor.iReader.ui.extension.view.listener.OptionActionListener;

public class ReadFooterSettingLayout extends NightLinearLayout {
    public static int pageFlag;
    ViewGroup pageTabContainer;
    private IreaderViewPager pager;
    private ReadFooterSettingBrightLayout brightnessLayout;
    private ReadFooterSettingStyleLayout styleLayout;
    private ConfigChangeListener brightnessListener;
    private OptionActionListener styleListener;

    public ReadFooterSettingLayout(Context context) {
        this(context, null);
    }

    public ReadFooterSettingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        bindListeners();
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.read_footer_setting_layout, this);
        pageTabContainer = findViewById(R.id.pop_font_style_setting_tab);
        brightnessLayout = findViewById(R.id.read_bright_layout);
        styleLayout = findViewById(R.id.read_style_layout);

        pager = findViewById(R.id.setting_scroll_h);
        // Adds a 10dp left padding only when BuildFlags.needsPagerPadding is true.
        pager.setPadding(BuildFlags.needsPagerPadding()?Util.dipToPixel2(10):0, 0, 0, 0);
        // Page changes are handled by ReadFooterPageChangeListener, which is given this layout.
        pager.setOnPageChangeListener(new ReadFooterPageChangeListener(this));
    }

    private void bindListeners() {
        brightnessLayout.setSettingListener(brightnessListener);
        styleLayout.setStyleChangeListener(styleListener);
    }

    public void setBrightnessListener(ConfigChangeListener brightnessListener) {
        this.brightnessListener = brightnessListener;
        if (brightnessLayout != null) {
            brightnessLayout.setSettingListener(brightnessListener);
        }
    }

    public void setStyleListener(OptionActionListener styleListener) {
        this.styleListener = styleListener;
        if (styleLayout != null) {
            styleLayout.setStyleChangeListener(styleListener);
        }
    }

    public ReadFooterSettingStyleLayout getStyleLayout() {
        return styleLayout;
    }

}
