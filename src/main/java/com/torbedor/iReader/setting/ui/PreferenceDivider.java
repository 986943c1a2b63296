/*
 * Preference that only swaps in the group-divider layout. Every constructor ends in the
 * three-argument one, so the layout is set however the row is created. It reads no attributes and
 * holds no state of its own.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;

/**
 * component description: 设置中心分组item
 */
public class PreferenceDivider extends Preference {

    public PreferenceDivider(Context context) {
        this(context, null);
    }

    public PreferenceDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceDivider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context) {
        setLayoutResource(R.layout.preference_group_divider);
    }
}
