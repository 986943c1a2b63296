/*
 * Header bar above a download list that switches between two modes. In manage mode it shows an
 * item count, used storage and a manage/done button; in clear mode it shows a stop-all/start-all
 * control and a clear button. ManageToggleListener and SelectAllClickListener handle the clicks:
 * they read the package-visible mode, allSelected and listener fields directly, and call
 * updateManageButton or updateStopAllButton. initViews must finish before updateMode runs, because
 * updateMode touches the views it creates.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import java.util.Locale;

import reader.helper.ThemeColorHelper;

public class ManageView extends RelativeLayout
{
    private static final float NORMAL_ALPHA = 1.0F;
    /**
     * Alpha factor for the pressed text color; the disabled color uses 0.3.
     */
    private static final float PRESSED_ALPHA = 0.5F;
    /**
     * Public so callers can compare against mode; MODE_CLEAR stays private, and
     * ManageToggleListener matches it as the literal 1.
     */
    public static final int MODE_MANAGE = 0;
    private static final int MODE_CLEAR = 1;

    private TextView countView;
    private TextView stopAllView;
    private TextView spaceView;
    private TextView manageView;
    /**
     * Kept for string lookups in the update methods called after construction.
     */
    private Context context;

    private RelativeLayout stopAllLayout;
    /**
     * count and storageSpace are stored so updateChapterCountText and updateStorageText can
     * reformat the text without new arguments.
     */
    private int count;
    private String storageSpace = "";
    /**
     * One flag shared by both controls: the manage button reads it as done versus manage, and the
     * stop-all area reads it as start-all versus stop-all.
     */
    boolean allSelected = false;
    int mode = MODE_MANAGE;
    /**
     * May stay null; both click handlers check it before calling.
     */
    ManageListener listener;

    public ManageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
        // Runs after initViews so the views exist; it also replaces the done label that initViews
        // leaves on the manage button with manage.
        updateMode(mode);
    }

    public ManageView(Context mContext)
    {
        this(mContext, null);
    }

    public ManageView(Context mContext, AttributeSet attrs)
    {
        this(mContext, attrs, 0);
    }


    public void setListener(ManageListener l)
    {
        this.listener = l;
    }

    public void setEditMode(boolean isEditMode)
    {
        // true selects manage mode and false selects clear mode, and the views are updated at
        // once.
        mode = isEditMode ? MODE_MANAGE : MODE_CLEAR;
        updateMode(mode);
    }

    /**
     * Any other mode value leaves the views unchanged. Clear mode hides count and storage, but a
     * later updateManageButton call shows them again.
     */
    private void updateMode(int mode)
    {
        switch (mode)
        {
            case MODE_MANAGE:
                manageView.setText(context.getString(R.string.manage));
                spaceView.setVisibility(VISIBLE);
                countView.setVisibility(VISIBLE);
                stopAllView.setVisibility(GONE);
                manageView.setTextSize(13);
                break;
            case MODE_CLEAR:
                stopAllView.setVisibility(VISIBLE);
                spaceView.setVisibility(GONE);
                countView.setVisibility(GONE);
                manageView.setTextSize(14);
                manageView.setText(context.getString(R.string.clear));
                break;
        }
    }

    private void initViews(Context context)
    {
        // The pressed and disabled colors are the same secondary color at 50% and 30% alpha, fed
        // into one ColorStateList per button.
        int textColor = this.getResources().getColor(R.color.common_text_secondary);
        int textPressedColor = ThemeColorHelper.withAlpha(textColor, PRESSED_ALPHA);
        int textDisableColor = ThemeColorHelper.withAlpha(textColor, 0.3F);

        this.context = context;
        // The bar is full width and 40 dp high, with 20 dp side padding.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(40)));
        this.setPadding(Util.dipToPixel(context, 20), 0, Util.dipToPixel(context, 20), 0);
        this.setBackgroundColor(Color.parseColor("#FFF6F6F6"));

        countView = new TextView(context);
        countView.setId(R.id.id_download_tv_album_count);
        // count is still 0 here, so the first text shows zero items until updateBookInfo or
        // updateChapterInfo is called.
        String number = this.context.getString(R.string.download_book_count, count);
        countView.setText(number);
        countView.setTextColor(PluginRely.getColor(R.color.color_FF808080));
        countView.setTextSize(13);
        countView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        ((LayoutParams) countView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ((LayoutParams) countView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((LayoutParams) countView.getLayoutParams()).rightMargin = Util.dipToPixel(context, 5);

        spaceView = new TextView(context);
        spaceView.setId(R.id.id_download_tv_album_space);
        String space = this.context.getString(R.string.download_storage_space, storageSpace);
        spaceView.setText(space);
        spaceView.setTextColor(PluginRely.getColor(R.color.color_FF808080));
        spaceView.setTextSize(13);
        spaceView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        ((LayoutParams) spaceView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, countView.getId());
        ((LayoutParams) spaceView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // A ManageTextView rather than a plain TextView, holding a reference back to this bar.
        manageView = new ManageTextView(this, context);
        manageView.setId(R.id.id_download_tv_manage);
        manageView.setText(context.getString(R.string.manage));
        manageView.setTextColor(Util.createColorStateList(textColor, textPressedColor, textDisableColor));
        manageView.setTextSize(13);
        manageView.setGravity(Gravity.CENTER);
        manageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        ((LayoutParams) manageView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ((LayoutParams) manageView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        manageView.setOnClickListener(new ManageToggleListener(this, context));

        // The stop-all text sits inside a full-height layout that carries the click listener, so
        // the whole area responds.
        stopAllLayout = new RelativeLayout(context);
        stopAllLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        stopAllLayout.setOnClickListener(new SelectAllClickListener(this, context));

        stopAllView = new TextView(context);
        stopAllView.setText(context.getString(R.string.download_stop_all));
        stopAllView.setTextColor(Util.createColorStateList(textColor, textPressedColor, textDisableColor));
        stopAllView.setTextSize(14);
        stopAllView.setGravity(Gravity.CENTER);
        stopAllView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        ((LayoutParams) stopAllView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ((LayoutParams) stopAllView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        stopAllLayout.addView(stopAllView);

        addView(countView);
        addView(spaceView);
        addView(manageView);
        addView(stopAllLayout);
        // Leaves the manage button labeled done; the constructor's updateMode call then resets it.
        updateManageButton(context, true);
    }

    public boolean isAllSelected()
    {
        return allSelected;
    }

    /**
     * Flips the flag and relabels the manage button as a click would, but calls no listener;
     * ignored in clear mode.
     */
    public void toggleSelection()
    {
        if (mode != MODE_MANAGE)
        {
            return;
        }
        allSelected = !allSelected;
        updateManageButton(context, allSelected);
    }

    /**
     * Stores the values and reformats both texts; Locale.CHINESE sets how the count is formatted
     * regardless of the device locale.
     */
    public void updateBookInfo(int bookCount, String storageSpace, int selectedCount)
    {
        this.count = bookCount;
        this.storageSpace = storageSpace;
        countView.setText(String.format(Locale.CHINESE, context.getString(R.string.download_book_count),
                count));
        spaceView.setText(String.format(Locale.CHINESE, context.getString(R.string.download_storage_space),
                this.storageSpace));
    }

    /**
     * Same as updateBookInfo, but with the chapter-count string.
     */
    public void updateChapterInfo(int chapterCount, String storageSpace, int selectedCount)
    {
        this.count = chapterCount;
        this.storageSpace = storageSpace;
        countView.setText(String.format(Locale.CHINESE, context.getString(R.string.download_chapter_count),
                count));
        spaceView.setText(String.format(Locale.CHINESE, context.getString(R.string.download_storage_space),
                this.storageSpace));
    }

    /**
     * Only the label depends on the flag; both branches show count and storage.
     */
    final void updateManageButton(Context context, boolean allSelected)
    {
        if (allSelected)
        {
            manageView.setText(context.getString(R.string.done));
            countView.setVisibility(VISIBLE);
            spaceView.setVisibility(VISIBLE);
        } else
        {
            manageView.setText(context.getString(R.string.manage));
            countView.setVisibility(VISIBLE);
            spaceView.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the shared flag and relabels only the stop-all control; no listener is called and the
     * manage button is untouched.
     */
    public void setAllSelected(boolean allSelected)
    {
        this.allSelected = allSelected;
        updateStopAllButton(context, allSelected);
    }

    /**
     * true shows start all and false shows stop all. The color is read from ThemeManager on each
     * call, so a theme change is picked up at the next update.
     */
    final void updateStopAllButton(Context context, boolean allSelected)
    {
        if (allSelected)
        {
            stopAllView.setText(context.getString(R.string.download_start_all));
            int color = ThemeManager.getInstance().getColor(R.color.sliding_tab_strip_selected_color);
            int textPressedColor = ThemeColorHelper.withAlpha(color, PRESSED_ALPHA);
            int textDisableColor = ThemeColorHelper.withAlpha(color, 0.3F);
            stopAllView.setTextColor(Util.createColorStateList(color, textPressedColor, textDisableColor));
        } else
        {
            stopAllView.setText(context.getString(R.string.download_stop_all));
            int color = ThemeManager.getInstance().getColor(R.color.sliding_tab_strip_selected_color);
            int textPressedColor = ThemeColorHelper.withAlpha(color, PRESSED_ALPHA);
            int textDisableColor = ThemeColorHelper.withAlpha(color, 0.3F);
            stopAllView.setTextColor(Util.createColorStateList(color, textPressedColor, textDisableColor));
        }
    }

    /**
     * Reformats with the stored storageSpace, using the default locale rather than Locale.CHINESE.
     */
    public void updateStorageText()
    {
        spaceView.setText(String.format(context.getString(R.string.download_storage_space),
                storageSpace));
    }

    /**
     * Uses the chapter-count string, even after updateBookInfo.
     */
    public void updateChapterCountText()
    {
        countView.setText(String.format(Locale.CHINESE, context.getString(R.string.download_chapter_count),
                count));
    }

    /**
     * Callbacks from the bar: onAllSelected and onAllDeselected come from the manage button in
     * manage mode, onClear comes from it in clear mode, and onPauseAll and onStartAll come from
     * the stop-all area.
     */
    public interface ManageListener
    {
        void onAllSelected();
        void onAllDeselected();
        void onClear();
        void onPauseAll();
        void onStartAll();
    }
}
