package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbedor.iReader.app.FontManager;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.ArrayList;

/**
 * Lists the reading fonts on the device, the system font first, with the one in use marked;
 * picking one makes it the reading font and closes the panel.
 */
public class WindowAllFont extends WindowBase {

    /** The name the reader uses for the system font. */
    static final String FONT_SYSTEM = "系统字体";
    private static final int FONT_INDEX_MAIN = 0;
    private static final int FONT_TYPE_MAIN = 2;

    private ConfigChanger mConfigChanger;
    private LinearLayout mList;

    public WindowAllFont(Context context) {
        super(context);
    }

    public void setConfigChanger(ConfigChanger configChanger) {
        mConfigChanger = configChanger;
    }

    @Override
    public void build(int id) {
        super.build(id);
        mList = new LinearLayout(getContext());
        mList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(mList);
        int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
        addButtom(scroll);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scroll.getLayoutParams();
        params.height = Math.min(maxHeight, dp(56) * 6);
        scroll.setLayoutParams(params);
        refresh();
    }

    /** A font download changed state; a finished font shows up in the list. */
    public void onDownloadStatus(DownloadTask task) {
        if (task != null && task.downloadInfo != null && task.downloadInfo.status == DownloadTask.STATE_LOADED) {
            refresh();
        }
    }

    private void refresh() {
        if (mList == null) {
            return;
        }
        mList.removeAllViews();
        ArrayList<String> names = new ArrayList<String>();
        names.add(FONT_SYSTEM);
        ArrayMap<String, String> fonts = FontManager.getInstance().copyFontMap(FONT_TYPE_MAIN);
        if (fonts != null) {
            for (int i = 0; i < fonts.size(); i++) {
                if (!FONT_SYSTEM.equals(fonts.keyAt(i))) {
                    names.add(fonts.keyAt(i));
                }
            }
        }
        String current = ConfigMgr.getInstance().getReadConfig().mFontFamily;
        if (TextUtils.isEmpty(current)) {
            current = FONT_SYSTEM;
        }
        for (final String name : names) {
            TextView item = new TextView(getContext());
            item.setText(name.equals(current) ? "\u2713 " + name : name);
            item.setTextColor(Color.BLACK);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setPadding(dp(20), dp(16), dp(20), dp(16));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfigChanger != null) {
                        mConfigChanger.fontFamilyTo(name, FONT_INDEX_MAIN);
                    }
                    close();
                }
            });
            mList.addView(item);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
