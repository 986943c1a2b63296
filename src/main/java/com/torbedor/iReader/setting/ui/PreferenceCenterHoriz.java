/*
 * Settings row with a title and a divider flag, both read from XML attributes and drawn with its
 * own layout. The title is stored and pushed into the row's text view whenever the platform binds
 * the view. On API 27 and later, the content area also gets the common theme background drawable.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/**
 * component description: 设置中心页面item
 */
public class PreferenceCenterHoriz extends Preference {

    private Context context;
    private View contentView;
    private TextView titleView;
    private View dividerView;
    private String titleText;
    private boolean showDivider;

    public PreferenceCenterHoriz(Context context) {
        this(context, null);
    }

    public PreferenceCenterHoriz(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceCenterHoriz(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only styleable indices 1 (title) and 3 (divider flag) are read; any other attribute is
        // ignored.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ak, defStyle, 0);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = a.getIndex(i);
            switch (index) {
                case 1:
                    titleText = a.getString(index);
                    break;
                case 3:
                    showDivider = a.getBoolean(index, false);
                    break;
            }
        }
        // The TypedArray is recycled once read, so the platform can reuse it.
        a.recycle();
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        setLayoutResource(R.layout.preference_center_horiz);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        contentView = view.findViewById(R.id.item_content);
        titleView = (TextView) view.findViewById(R.id.item_content_text);
        dividerView = view.findViewById(R.id.item_line);
        // Each bind finds new views, so the stored title and divider flag are applied again here.
        setTitle(titleText);
        setDividerVisible(showDivider);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            contentView.setBackgroundResource(R.drawable.drawable_common_theme_background);
        }
    }

    /**
     * Empty or null text is ignored and the previous title is kept. Before the first bind, only
     * the field changes, and onBindView shows it later.
     */
    private void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            this.titleText = text;
            if (titleView != null) {
                titleView.setText(text);
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the platform title and the custom text view in step. toString needs a non-null
        // title.
        super.setTitle(title);
        setTitleText(title.toString());
    }

    public void setDividerVisible(boolean visible) {

    }
}
