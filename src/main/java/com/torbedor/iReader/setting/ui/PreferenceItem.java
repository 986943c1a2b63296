/*
 * Settings row whose title, summary, right-hand description, icon flag and divider flag come from
 * XML attributes or from setters. Each setter stores its value first and touches the views only
 * after onBindView has found them, so values set earlier are applied at bind time; empty text
 * hides its view. Only a change to the right-hand description asks the list to rebind the row,
 * which is how refreshCacheSize in the settings fragment gets a new cache size onto the screen.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.ZyCompatTextView;

/**
 * component description: 我的页面item
 */
public class PreferenceItem extends Preference {

    Context context;
    private ZyCompatTextView titleView;
    private TextView summaryView;
    private TextView rightDescView;
    private ImageView iconView;
    private View lineView;
    private String titleText;
    private String summaryText;
    private String rightDescText;
    private boolean showLine;
    private boolean showIcon;
    private int iconResId;

    public PreferenceItem(Context context) {
        this(context, null);
    }

    public PreferenceItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indices arrive in the order the XML supplies them, so the icon (0) and show-icon (5)
        // cases cope with either order. The show-icon flag with no icon yet picks the grey right
        // arrow, and an explicit icon id overwrites whatever was set.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ak, defStyle, 0);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = a.getIndex(i);
            switch (index) {
                case 1:
                    titleText = a.getString(index);
                    break;
                case 6:
                    summaryText = a.getString(index);
                    break;
                case 3:
                    showLine = a.getBoolean(index, false);
                    break;
                case 5:
                    showIcon = a.getBoolean(index, false);
                    if (showIcon && iconResId == 0) {
                        iconResId = R.drawable.arrow_right_grey;
                    }
                    break;
                case 0:
                    // getResourceId falls back to the grey right arrow when the attribute holds no
                    // resource.
                    iconResId = a.getResourceId(index, R.drawable.arrow_right_grey);
                    break;
                case 4:
                    rightDescText = a.getString(index);
                    break;
            }
        }
        // Recycled once read, so the platform can reuse the TypedArray.
        a.recycle();
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        setLayoutResource(R.layout.preference_item);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        titleView = (ZyCompatTextView) view.findViewById(R.id.item_title);
        summaryView = (TextView) view.findViewById(R.id.item_summary);
        iconView = (ImageView) view.findViewById(R.id.item_icon);
        rightDescView = (TextView) view.findViewById(R.id.item_rightdesc);

        lineView = view.findViewById(R.id.item_line);

        // Every stored value is applied again to the views just found, because each rebind of the
        // row supplies new views.
        setTitleText(titleText);
        setSummaryText(summaryText);
        setIconResource(iconResId);
        setRightDescText(rightDescText);
        setLineVisible(showLine);
    }

    public void setTitleText(String text) {
        titleText = text;
        if (titleView == null) {
            return;
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    public void setSummaryText(String text) {
        summaryText = text;
        if (summaryView == null) {
            return;
        }
        if (!TextUtils.isEmpty(summaryText)) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summaryText);
        } else {
            summaryView.setVisibility(View.GONE);
        }
    }

    public void setRightDescText(String text) {
        // The change check has to run before the field is overwritten; checked afterwards, it
        // would always see equal values.
        boolean changed = !TextUtils.equals(rightDescText, text);
        rightDescText = text;
        // Before the first bind, this returns without notifying, and the stored text is shown once
        // the row is bound.
        if (rightDescView == null) {
            return;
        }
        if (!TextUtils.isEmpty(rightDescText)) {
            rightDescView.setVisibility(View.VISIBLE);
            rightDescView.setText(rightDescText);
        } else {
            rightDescView.setVisibility(View.GONE);
        }

        // notifyChanged makes the list rebind the row. It is skipped for unchanged text. Since
        // onBindView passes the stored value, which is always equal, binding never triggers
        // another rebind.
        if (changed) {
            this.notifyChanged();
        }
    }

    public void setIconResource(int resId) {
        this.iconResId = resId;
        if (iconView == null) {
            return;
        }
        // The image view's visibility follows showIcon alone.
        if (showIcon) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Keeps the platform title and the custom title view in step. toString needs a non-null
        // title.
        setTitleText(title.toString());
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // Same as setTitle: the summary must be non-null, and the custom summary view is updated
        // along with the platform value.
        setSummaryText(summary.toString());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public void setLineVisible(boolean visible) {
    }
}
