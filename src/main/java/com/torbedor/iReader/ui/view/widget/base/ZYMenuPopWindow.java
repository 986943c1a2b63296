/*
 * Shows a fading list of MenuItem names near an anchor view. The instance initializer runs
 * initView after each PopupWindow constructor returns, so the list replaces any content view
 * passed in. setData supplies the items the adapter reads on demand. show positions the popup from
 * the list height and marks the anchor selected; dismiss fades out, clears the anchor's selection
 * and closes the popup 200 ms later through the application handler. setOnItemClick wraps a
 * caller's listener so that picking an item also closes the menu.
 */
package com.torbedor.iReader.ui.view.widget.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;

import java.util.ArrayList;

public class ZYMenuPopWindow extends PopupWindow {

    /**
     * 30 dp in pixels, computed once when the class loads; used as the margin in show.
     */
    public static final int BORDER = Util.dipToPixel2(APP.getAppContext(), 30);
    private BaseAdapter adapter;
    private ListView listView;
    private ArrayList<MenuItem> items;
    private Context context;
    private View anchorView;
    private RelativeLayout container;
    /**
     * -1 means no row is highlighted and no row is greyed out; getView compares each position
     * against these.
     */
    private int selectedIndex = -1, disabledIndex = -1;

    {
        initView();
    }

    public ZYMenuPopWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ZYMenuPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public ZYMenuPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZYMenuPopWindow(Context context) {
        super(context);
    }

    public ZYMenuPopWindow(View contentView) {
        super(contentView);
    }

    public ZYMenuPopWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
    }

    public ZYMenuPopWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setData(ArrayList<MenuItem> items) {
        this.items = items;
    }

    public void show(View anchorView) {
        // Defaults to top-left gravity with a 14 px x offset.
        show(anchorView, Gravity.LEFT | Gravity.TOP, 14, 0);
    }

    public void show(View anchorView, int gravity) {
        show(anchorView, gravity, 14, 0);
    }

    public void show(View anchorView, int dx, int dy) {
        show(anchorView, Gravity.LEFT | Gravity.TOP, dx, dy);
    }

    public void show(View anchorView, int gravity, int dx, int dy) {
        this.anchorView = anchorView;
        Rect rect = new Rect();
        anchorView.getGlobalVisibleRect(rect);

        // Shifts the popup left by its own width when it would run past the anchor's width minus
        // BORDER. Example: width 300, anchor 400, BORDER 90: dx 14 gives 314 >= 310, so dx becomes
        // -286.
        if (getWidth() + dx >= (anchorView.getWidth() - BORDER)) {
            dx -= getWidth();
        }

        // Tries to place the whole list above dy, leaving BORDER as a margin; the row count comes
        // from the adapter, so setData must come first. Example: dy 1000, 5 rows of 48 px, BORDER
        // 90 gives y 670. With dy 0 the result is never positive, so y falls back to BORDER / 2.
        int y = dy - adapter.getCount() * APP.getResources().getDimensionPixelSize(R.dimen.pop_list_item_height) - BORDER;
        if (y <= 0) {
            y = dy + BORDER / 2;
        }

        // Any Throwable from showing or animating is logged; if it happens before the last step,
        // the anchor is not marked selected.
        try {
            super.showAtLocation(anchorView, gravity, dx, y);

            // 透明度动画
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(200);
            getContentView().startAnimation(anim);

            this.anchorView.setSelected(true);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    @Override
    public void dismiss() {
        // Stops a show fade that may still be running so the fade-out starts from the current
        // state.
        getContentView().clearAnimation();

        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(200);
        getContentView().startAnimation(anim);

        if (anchorView != null) {
            anchorView.setSelected(false);
        }

        // The real close waits 200 ms so the fade-out can finish. It is skipped when there is no
        // current activity or that activity is finishing, and then this call leaves the popup
        // open.
        IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (APP.getCurrActivity() != null && !APP.getCurrActivity().isFinishing()) {
                    ZYMenuPopWindow.super.dismiss();
                }
            }
        }, 200);
    }

    /**
     * 设置 ListView
     */
    public void initView() {
        // A non-null background lets PopupWindow dismiss the popup on outside touches.
        setBackgroundDrawable(new BitmapDrawable());

        listView = new ListView(APP.getAppContext());
        adapter = new ListAdapter();
        listView.setAdapter(adapter);

        // setDivider sets the divider height from the drawable's intrinsic height, which replaces
        // the 0 set here.
        listView.setDividerHeight(0);
        listView.setDivider(APP.getResources().getDrawable(R.drawable.dialog_list_item_line));
        listView.setSelector(R.color.transparent);
        // The night-mode background is chosen once, when the popup is built; it is not updated if
        // the mode changes later.
        listView.setBackgroundResource(ConfigMgr.getInstance().getGeneralConfig().isReadNightMode() ? R.drawable.pop_list_shadow_neight : R.drawable.pop_list_shadow);
        listView.setVerticalScrollBarEnabled(false);

        setContentView(listView);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when no data is set, so the list shows no rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            // Uses the item's mId, or the position when the item is null.
            if (items != null && items.get(position) != null) {
                return items.get(position).mId;
            }

            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates a new row on every call and ignores the recycled view.
            LayoutInflater inflater = LayoutInflater.from(APP.getAppContext());
            view = inflater.inflate(R.layout.pop_menu_list_item, parent, false);
            TextView content = (TextView) view.findViewById(R.id.tv_content);

            // A disabled row gets the grey colour even when it is also selectedIndex; the accent
            // colour applies only to an enabled selected row.
            boolean enabled = position != disabledIndex;
            content.setText(items.get(position).mName);
            if (enabled) {
                if (selectedIndex == position) {
                    content.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
                } else {
                    content.setTextColor(APP.getResources().getColor(R.color.color_common_text_secondary));
                }
            } else {
                content.setTextColor(APP.getResources().getColor(R.color.color_ffcbcbcb));
            }

            // A clickable row handles its own touch, so the list's item-click listener does not
            // fire for the disabled row; enabled rows stay non-clickable and let clicks reach the
            // list.
            view.setClickable(!enabled);

            return view;
        }
    }

    public ListView getView() {
        return listView;
    }

    public void setOnItemClick(final AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // listener must be non-null; it runs before the menu starts closing.
                listener.onItemClick(parent, view, position, id);

                dismiss();
            }
        });
    }

    public void setBackgroundColorId(int colorId) {
        // colorId is a colour resource id; the colour replaces the shadow background set in
        // initView.
        if (listView != null)
            listView.setBackgroundColor(APP.getAppContext().getResources().getColor(colorId));
    }

    public void setPopWidth(int dip) {
        if (listView != null) {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Converts the given dip width to pixels for the list's layout width.
            params.width = Util.dipToPixel(APP.getAppContext(), dip);
            listView.setLayoutParams(params);
        }
    }
}
