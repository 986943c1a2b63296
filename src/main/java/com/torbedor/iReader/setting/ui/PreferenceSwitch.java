/*
 * Switch preference drawn with a custom layout holding a title, a summary and an e-ink switch
 * view. Title and summary come from XML attribute indices 1 and 4 or from setters, and are stored
 * so a later bind can apply them. The checked state is pushed into the switch view on each bind
 * and on every setChecked call. A nested listener class sends a toggle through callChangeListener
 * and flips the button back when the change is rejected.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.view.widget.eink.EinkSwitchView;

/**
 * component description: 我的页面开关item
 */
public class PreferenceSwitch extends SwitchPreference {

    private EinkSwitchView switchView;
    private TextView titleView;
    private TextView summaryView;

    private String titleText;
    private String summaryText;

    private final SwitchCheckedListener switchListener = new SwitchCheckedListener();

    public PreferenceSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute indices other than 1 and 4 are ignored. XML inflation uses the two-argument
        // constructor, which forwards here with defStyleAttr 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ak, defStyleAttr, 0);
        int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = a.getIndex(i);
            switch (index) {
                case 1:
                    titleText = a.getString(index);
                    break;
                case 4:
                    summaryText = a.getString(index);
                    break;
            }
        }
        // Recycled once read, so the platform can reuse the TypedArray.
        a.recycle();
        initLayout(context);
    }

    public PreferenceSwitch(Context context) {
        this(context, null);
    }

    public PreferenceSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initLayout(Context context) {
        setLayoutResource(R.layout.preference_switch);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        titleView = (TextView) view.findViewById(R.id.item_title);
        summaryView = (TextView) view.findViewById(R.id.item_summary);
        switchView = (EinkSwitchView) view.findViewById(R.id.switch_button);

        setTitleText(titleText);
        setSummaryText(summaryText);

        // A freshly bound row starts from the layout's own state, so the stored checked value is
        // copied into the switch view here.
        switchView.setChecked(isChecked());
    }

    public void setTitleText(String text) {
        titleText = text;
        if (titleView == null) {
            return;
        }
        // Empty or null text hides the title view instead of showing an empty line.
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
        // Empty or null text hides the summary view.
        if (TextUtils.isEmpty(summaryText)) {
            summaryView.setVisibility(View.GONE);
        } else {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summaryText);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setTitleText(title.toString());
    }

    private class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // callChangeListener returns false when the registered change listener rejects the
            // value. The button is then flipped back, so it never shows a state the preference did
            // not take.
            if (!callChangeListener(isChecked)) {
                buttonView.setChecked(!isChecked);
                return;
            }

            // setChecked persists the accepted value and mirrors it into the switch view.
            setChecked(isChecked);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The parent class stores and persists the checked state. The switch view is updated only
        // once bound; before that, onBindView applies the stored value.
        super.setChecked(checked);
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }
}
