package com.torbedor.iReader.theme.loader;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the views that follow the reader's day/night mode and tells them when it changes. Views
 * registered as removable are dropped by reset(), when the reader closes.
 */
public class ThemeLoader {
    private static final ThemeLoader INSTANCE = new ThemeLoader();

    private final Set<OnThemeChangedListener> mListeners =
            Collections.newSetFromMap(new WeakHashMap<OnThemeChangedListener, Boolean>());
    private final Set<OnThemeChangedListener> mRemovableListeners =
            Collections.newSetFromMap(new WeakHashMap<OnThemeChangedListener, Boolean>());

    public static ThemeLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(OnThemeChangedListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void storeListener(OnThemeChangedListener listener) {
        addListener(listener);
    }

    public void addThemeListener(OnThemeChangedListener listener) {
        addListener(listener);
    }

    public void addThemeChangedListener(OnThemeChangedListener listener) {
        addListener(listener);
    }

    public void register(OnThemeChangedListener listener) {
        addListener(listener);
    }

    public void registerNightThemeListener(OnThemeChangedListener listener) {
        addListener(listener);
    }

    public void registerDayThemeListener(OnThemeChangedListener listener) {
        addListener(listener);
    }

    public synchronized void addRemovableThemeListener(OnThemeChangedListener listener) {
        if (listener != null) {
            mRemovableListeners.add(listener);
        }
    }

    public void addAutoListener(OnThemeChangedListener listener) {
        addRemovableThemeListener(listener);
    }

    /** Drops the removable listeners. */
    public synchronized void reset() {
        mRemovableListeners.clear();
    }

    /** Tells every listener that the theme changed. */
    public void apply(boolean changed) {
        ArrayList<OnThemeChangedListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
            listeners.addAll(mRemovableListeners);
        }
        for (OnThemeChangedListener listener : listeners) {
            listener.onThemeChanged(changed);
        }
    }

    public void setThemeChanged(boolean changed) {
        if (changed) {
            apply(true);
        }
    }
}
