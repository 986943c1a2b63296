/*
 * Builds a 60dp bottom bar in code for batch selection: a ThreeStateCheckBox and a select-all
 * label on the left, a count label after them, and a ButtonBorderView delete button aligned right.
 * updateSelection takes a selected count and a type. It toggles the button's enabled state and
 * theme, and fills the count label from a format string chosen by the type. The checkbox and label
 * get DeleteCheckListener and DeleteClickListener built around this view, and setSelectionListener
 * stores the callback in a package-private field.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class DeleteView extends RelativeLayout {
    public ThreeStateCheckBox checkBox;
    public TextView selectAllText;
    public ButtonBorderView deleteButton;
    public TextView countText;

    /**
     * Package-private, so classes in this package can reach it. It stays null until
     * setSelectionListener is called.
     */
    OnSelectionChangedListener listener;

    /**
     * Kept for updateSelection, which formats the count label from string resources through it.
     */
    private Context context;

    public interface OnSelectionChangedListener {
        void onSelectionChanged(boolean selected);
    }

    public DeleteView(Context context) {
        this(context, null);
    }

    public DeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        int smallPadding = Util.dipToPixel(5);
        int mediumMargin = Util.dipToPixel(8);
        int largeMargin = Util.dipToPixel(20);

        // -1 is MATCH_PARENT, so the bar spans the parent's width at a fixed 60dp height.
        setLayoutParams(new ViewGroup.LayoutParams(-1, Util.dipToPixel(60)));
        setBackgroundColor(0xfffcfcfc);

        checkBox = new ThreeStateCheckBox(getContext());
        // The id must be set before the label's RIGHT_OF rule refers to it. The select-all label's
        // id serves the count label the same way.
        checkBox.setId(R.id.id_bottom_checkbox);
        // State 0 is also the state that reset() returns to.
        checkBox.setState(0);
        LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        checkBoxParams.leftMargin = Util.dipToPixel(20);
        addView(checkBox, checkBoxParams);
        checkBox.setListener(new DeleteCheckListener(this));

        selectAllText = new TextView(getContext());
        selectAllText.setId(R.id.id_bottom_select_desc);
        selectAllText.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        selectAllText.setPadding(smallPadding, 0, 0, 0);
        selectAllText.setTextSize(14);
        selectAllText.setText(getResources().getString(R.string.bookshelf_all_menu_selall));
        selectAllText.setTextColor(getResources().getColor(R.color.color_FF808080));
        LayoutParams selectParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        selectParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_bottom_checkbox);
        selectParams.rightMargin = mediumMargin;
        addView(selectAllText, selectParams);
        selectAllText.setOnClickListener(new DeleteClickListener(this));

        countText = new TextView(getContext());
        countText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        countText.setPadding(smallPadding, 0, smallPadding, 0);
        countText.setTextSize(14);
        countText.setTextColor(getResources().getColor(R.color.color_FFB3B3B3));
        LayoutParams countParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        countParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_bottom_select_desc);
        addView(countText, countParams);

        deleteButton = new ButtonBorderView(getContext());
        deleteButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        deleteButton.setTextSize(14);
        deleteButton.setMinWidth(Util.dipToPixel(102));
        deleteButton.setMinHeight(Util.dipToPixel(36));
        deleteButton.setText(getResources().getString(R.string.download_menu_delete));
        deleteButton.setTextColor(getResources().getColor(R.color.white));
        LayoutParams deleteParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteParams.rightMargin = largeMargin;
        addView(deleteButton, deleteParams);
    }

    public void updateSelection(int count, int type) {
        // Negative counts are ignored and leave the bar as it was.
        if (count < 0) return;
        // Types 1 and 2 choose between two format strings, each formatted with the count as its
        // only argument.
        int descRes = -1;
        switch (type) {
            case 1:
                descRes = R.string.download_select_delete;
                break;
            case 2:
                descRes = R.string.download_detail_select_delete;
                break;
        }

        // Enabled first, so the count == 0 branch is the only path that leaves the button
        // disabled.
        deleteButton.setEnabled(true);

        // An empty selection greys the button with theme 2, disables it and hides the count. By
        // contrast, count 3 with type 1 shows download_select_delete formatted with 3, using theme
        // 1.
        if (count == 0) {
            deleteButton.setTheme(2);
            deleteButton.setEnabled(false);
            countText.setVisibility(GONE);
        } else {
            deleteButton.setTheme(1);
            countText.setVisibility(VISIBLE);
            String text = String.format(
                    context.getString(descRes), count);
            countText.setText(text);
        }
    }

    public void setSelectionListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void reset() {
        checkBox.setState(0);
    }
}
