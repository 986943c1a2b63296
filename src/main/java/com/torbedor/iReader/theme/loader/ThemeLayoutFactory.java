package com.torbedor.iReader.theme.loader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Inflater factory of a themed host: it keeps the inflated views that follow the theme, and those
 * added by hand, and refreshes them all in onThemeChanged.
 */
public class ThemeLayoutFactory implements LayoutInflater.Factory {
    private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.view."};

    private final LayoutInflater mInflater;
    private final LayoutInflater.Factory mFactory;
    private final Set<OnThemeChangedListener> mListeners =
            Collections.newSetFromMap(new WeakHashMap<OnThemeChangedListener, Boolean>());
    private final Map<View, Object[]> mThemeViews = new WeakHashMap<>();

    public ThemeLayoutFactory(LayoutInflater inflater, LayoutInflater.Factory factory) {
        mInflater = inflater;
        mFactory = factory;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = mFactory != null ? mFactory.onCreateView(name, context, attrs) : null;
        // Fragments are left to the host's own factory.
        if (view == null && mInflater != null && !"fragment".equals(name)) {
            view = createView(name, context, attrs);
        }
        if (view instanceof OnThemeChangedListener) {
            addThemeListener((OnThemeChangedListener) view);
        }
        return view;
    }

    private View createView(String name, Context context, AttributeSet attrs) {
        try {
            if (name.indexOf('.') >= 0) {
                return mInflater.createView(context, name, null, attrs);
            }
            for (String prefix : PREFIXES) {
                try {
                    return mInflater.createView(context, name, prefix, attrs);
                } catch (ClassNotFoundException e) {
                    // next prefix
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            // the inflater creates it itself
        }
        return null;
    }

    public synchronized void addThemeListener(OnThemeChangedListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /**
     * Themes view's attr ("background", "textColor" or "src") from resId now and on each change.
     */
    public void addThemeView(Context context, View view, String attr, int resId) {
        if (view == null) {
            return;
        }
        synchronized (this) {
            mThemeViews.put(view, new Object[]{attr, resId});
        }
        apply(view, attr, resId);
    }

    private static void apply(View view, String attr, int resId) {
        ThemeManager manager = ThemeManager.getInstance();
        if ("textColor".equals(attr) && view instanceof TextView) {
            ((TextView) view).setTextColor(manager.getColor(resId));
        } else if ("src".equals(attr) && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(manager.getDrawable(resId));
        } else if ("background".equals(attr)) {
            view.setBackgroundDrawable(manager.getDrawable(resId));
        }
    }

    public void onThemeChanged(boolean changed) {
        ArrayList<OnThemeChangedListener> listeners;
        ArrayList<Map.Entry<View, Object[]>> views;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
            views = new ArrayList<>(mThemeViews.entrySet());
        }
        for (Map.Entry<View, Object[]> entry : views) {
            apply(entry.getKey(), (String) entry.getValue()[0], (Integer) entry.getValue()[1]);
        }
        for (OnThemeChangedListener listener : listeners) {
            listener.onThemeChanged(changed);
        }
    }
}
