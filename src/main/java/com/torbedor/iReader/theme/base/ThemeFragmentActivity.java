package com.torbedor.iReader.theme.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLayoutFactory;
import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * Base of the app's activities: it follows the skin through ThemeManager while it lives and
 * refreshes its themed views on each change.
 */
public class ThemeFragmentActivity extends FragmentActivity implements IAddThemeView, OnThemeChangedListener {
    private LayoutInflater mThemeInflater;
    private ThemeLayoutFactory mThemeFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().attach(this);
    }

    @Override
    protected void onDestroy() {
        ThemeManager.getInstance().detach(this);
        super.onDestroy();
    }

    /**
     * An inflater whose views are themed with this activity.
     */
    @Override
    public LayoutInflater getLayoutInflater() {
        if (mThemeInflater == null) {
            LayoutInflater inflater = super.getLayoutInflater().cloneInContext(this);
            mThemeFactory = new ThemeLayoutFactory(inflater, inflater.getFactory());
            inflater.setFactory(mThemeFactory);
            mThemeInflater = inflater;
        }
        return mThemeInflater;
    }

    private ThemeLayoutFactory getThemeFactory() {
        getLayoutInflater();
        return mThemeFactory;
    }

    @Override
    public void addThemeView(View view, String attr, int resId) {
        getThemeFactory().addThemeView(this, view, attr, resId);
    }

    @Override
    public void addThemeView(OnThemeChangedListener listener) {
        getThemeFactory().addThemeListener(listener);
    }

    @Override
    public void onThemeChanged(boolean changed) {
        getThemeFactory().onThemeChanged(changed);
    }
}
