/*
 * Runs on the activity's handler once BookDownloadListener has a local book path. It stores the
 * path, and the book id unless that is -1, in the fragment arguments. If the preload layout is
 * attached, it styles it with the reader's current background and font colour. It then schedules
 * OpenBookFragmentTask 200 ms later, which carries the body JSON on to the download processing.
 */
package com.torbedor.iReader.read.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.widget.LoadingView;

import org.json.JSONObject;

class ThemeApplier implements Runnable {
    final BookDownloadListener outer;
    final String path;
    final JSONObject info;

    ThemeApplier(BookDownloadListener bookDownloadListener, String str, JSONObject jSONObject) {
        this.outer = bookDownloadListener;
        this.path = str;
        this.info = jSONObject;
    }

    @Override
    public void run() {
        this.outer.activity.mFragmentArgs.putString(Activity_BookBrowser_TXT.EXTRA_FILE_PATH, this.path);
        // Only -1 leaves EXTRA_BOOK_ID unset; a missing FileId arrives as 0 and is still stored.
        if (this.outer.activity.mBookId != -1) {
            this.outer.activity.mFragmentArgs.putString(Activity_BookBrowser_TXT.EXTRA_BOOK_ID, String.valueOf(this.outer.activity.mBookId));
        }
        // Styling is skipped when the preload layout is absent or detached, but the fragment task
        // is still scheduled below.
        if (this.outer.activity.mPreLayout != null && this.outer.activity.mPreLayout.getParent() != null) {
            this.outer.activity.mLoadingView = (LoadingView) this.outer.activity.mPreLayout.findViewById(R.id.loading_progress);
            this.outer.activity.mDownloadRateView = (TextView) this.outer.activity.mPreLayout.findViewById(R.id.download_rate);
            ConfigChanger configChanger = new ConfigChanger();
            if (configChanger.getRenderConfig().isUseBgImgPath()) {
                Bitmap bitmap = VolleyLoader.getInstance().get(this.outer.activity, configChanger.getRenderConfig().getBgImgPath());
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                // Themes not starting with theme_read_white tile the background image in both
                // directions with dithering, while white themes draw it untiled.
                if (!ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_read_white")) {
                    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    bitmapDrawable.setDither(true);
                }
                this.outer.activity.mPreLayout.setBackgroundDrawable(bitmapDrawable);
            } else {
                this.outer.activity.mPreLayout.setBackgroundColor(configChanger.getRenderConfig().getBgColor());
            }
            int fontColor = configChanger.getRenderConfig().getFontColor();
            // The rate text uses the font colour at alpha 127, about half opacity; for example,
            // opaque black 0xFF000000 becomes 0x7F000000.
            this.outer.activity.mDownloadRateView.setTextColor(Color.argb(127, Color.red(fontColor), Color.green(fontColor), Color.blue(fontColor)));
        }
        // Scheduled whether or not the styling ran.
        this.outer.activity.getHandler().postDelayed(new OpenBookFragmentTask(this), 200L);
    }

}
