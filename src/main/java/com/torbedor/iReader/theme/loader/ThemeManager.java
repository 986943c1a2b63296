package com.torbedor.iReader.theme.loader;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.SkinResources;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.listener.ThemeChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Serves colours, drawables, sizes and strings from the skin in use, switches skins and tells the
 * attached pages and windows when the skin changed.
 */
public class ThemeManager {
    /** setThemeMode mode for the built-in look. */
    public static final int MODE_DEFAULT = 0;
    /** setThemeMode mode for a skin read from a zy.skin file. */
    public static final int MODE_SKIN = 4;

    private static final ThemeManager INSTANCE = new ThemeManager();

    private final Set<OnThemeChangedListener> mListeners =
            Collections.newSetFromMap(new WeakHashMap<OnThemeChangedListener, Boolean>());
    private Resources mBaseResources;

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public Resources getResources() {
        Resources resources = IreaderApplication.getNowResources();
        return resources != null ? resources : APP.getAppContext().getResources();
    }

    public int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    public synchronized void attach(OnThemeChangedListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public synchronized void detach(OnThemeChangedListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Switches the skin: mode 0 goes back to the built-in look, mode 4 reads the skin file at
     * skinPath. The listener hears the start and then the success or failure.
     */
    public void setThemeMode(int mode, String skinPath, ThemeChangeListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        try {
            if (mode == MODE_SKIN) {
                if (skinPath == null || !new File(skinPath).exists()) {
                    throw new IllegalArgumentException("no skin file: " + skinPath);
                }
                useSkin(skinPath);
            } else {
                useSkin(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess();
        }
        notifyThemeChanged(false);
    }

    /**
     * Serves resources from the skin file at skinPath, or the built-in ones for null.
     */
    public synchronized void useSkin(String skinPath) {
        Resources base = getBaseResources();
        if (skinPath == null) {
            IreaderApplication.setNowResources(base);
        } else {
            IreaderApplication.setNowResources(new SkinResources(base.getAssets(), base.getDisplayMetrics(),
                    base.getConfiguration(), skinPath));
        }
    }

    private Resources getBaseResources() {
        if (mBaseResources == null) {
            Resources now = IreaderApplication.getNowResources();
            if (now != null && !(now instanceof SkinResources)) {
                mBaseResources = now;
            } else if (IreaderApplication.getInstance() != null) {
                mBaseResources = IreaderApplication.getInstance().getBaseContext().getResources();
            } else {
                mBaseResources = APP.getAppContext().getResources();
            }
        }
        return mBaseResources;
    }

    public void notifyThemeChanged(boolean changed) {
        ArrayList<OnThemeChangedListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (OnThemeChangedListener listener : listeners) {
            listener.onThemeChanged(changed);
        }
    }
}
