/*
 * Check box with unchecked, checked and partial states, built from an inflated AppCompatCheckBox
 * and a partial-state icon in a horizontal LinearLayout. isChecked, isPartial and getState report
 * the state field, not the inner box, and setState keeps that field and the children's visibility
 * in step. Clicks land on the container, which toggles unless the state is partial and then
 * notifies the listener.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class ThreeStateCheckBox extends LinearLayout implements View.OnClickListener
{
    /**
     * Computed when the class loads, so the app context from APP must exist by then.
     */
    public static final int SMALL_SIZE = Util.dipToPixel(APP.getAppContext(), 3);
    public static final int LARGE_SIZE = Util.dipToPixel(APP.getAppContext(), 20);

    public static final int STATE_UNCHECKED = 0;
    public static final int STATE_CHECKED = 1;
    public static final int STATE_PARTIAL = 2;

    private AppCompatCheckBox checkBox;
    private ImageView partialIcon;

    /**
     * Partial can only be entered or left through setState; clicks never change it.
     */
    private int state = STATE_UNCHECKED;

    public interface StateChangeListener
    {
        void onCheckedChanged(boolean checked);
    }
    private StateChangeListener listener;

    public ThreeStateCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    public ThreeStateCheckBox(Context context)
    {
        this(context, null);
    }

    public ThreeStateCheckBox(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    private void initViews(Context context)
    {
        // Both children get 16 dp squares; only one of them is visible at a time.
        int iconDim = Util.dipToPixel(16);
        int padding = Util.dipToPixel(10);

        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);

        partialIcon = new ImageView(context);
        partialIcon.setImageResource(R.drawable.icon_button_selected);
        LayoutParams clsParams = new LayoutParams(iconDim, iconDim);
        clsParams.gravity = Gravity.CENTER;
        partialIcon.setLayoutParams(clsParams);
        // The children neither click nor take focus, so touches reach the container's onClick.
        partialIcon.setClickable(false);
        partialIcon.setFocusable(false);
        partialIcon.setFocusableInTouchMode(false);
        partialIcon.setVisibility(GONE);

        // Inflated with no parent; the cast needs the root of the item_checkbox layout to be an
        // AppCompatCheckBox.
        checkBox = (AppCompatCheckBox) LayoutInflater.from(context).inflate(R.layout.item_checkbox, null);
        checkBox.setLayoutParams(new LayoutParams(iconDim, iconDim));
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);

        this.setOnClickListener(this);

        this.addView(checkBox);
        this.addView(partialIcon);
    }

    public void setListener(StateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * In the partial state it returns false and changes nothing; otherwise it toggles the inner
     * box and copies the result into state.
     */
    public boolean toggleCheck()
    {
        if (state != STATE_PARTIAL)
        {
            checkBox.toggle();
            state = checkBox.isChecked() ? STATE_CHECKED : STATE_UNCHECKED;
            return true;
        }
        return false;
    }

    /**
     * Sets only the inner box; state keeps its old value until the next toggleCheck or setState,
     * so isChecked may differ from the visible box until then.
     */
    public void setChecked(boolean checked)
    {
        checkBox.setChecked(checked);
    }

    @Override
    public void onClick(View v)
    {
        // The listener hears only real toggles, so a click in the partial state is silent.
        if (toggleCheck() && listener != null)
        {
            listener.onCheckedChanged(checkBox.isChecked());
        }
    }

    public boolean isPartial()
    {
        return state == STATE_PARTIAL;
    }

    public boolean isChecked()
    {
        return state == STATE_CHECKED;
    }

    /**
     * Partial hides the box and shows the icon, leaving the box's own checked value as it was.
     * Codes outside the three constants are stored but change no views.
     */
    public void setState(int stateCode)
    {
        this.state = stateCode;
        switch (stateCode)
        {
            case STATE_UNCHECKED:
            case STATE_CHECKED:
                partialIcon.setVisibility(GONE);
                checkBox.setVisibility(VISIBLE);
                checkBox.setChecked(stateCode == STATE_CHECKED);
                break;
            case STATE_PARTIAL:
                checkBox.setVisibility(GONE);
                partialIcon.setVisibility(VISIBLE);
                break;
        }
        this.state = stateCode;
    }

    public int getState()
    {
        return state;
    }

    /**
     * Exposes the inner box; changing it directly does not update state.
     */
    public CheckBox getCheckBox()
    {
        return checkBox;
    }
}
