package com.torbedor.iReader.theme.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.torbedor.iReader.theme.listener.IAddThemeView;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeLayoutFactory;
import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * Base of the app's fragments: it follows the skin through ThemeManager while it lives and
 * refreshes the views added to it on each change.
 */
public class ThemeFragment extends Fragment implements IAddThemeView, OnThemeChangedListener {
    private final ThemeLayoutFactory mThemeFactory = new ThemeLayoutFactory(null, null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().attach(this);
    }

    /**
     * A copy of the host's (themed) inflater for each fragment: the app's tab fragments are hosted
     * by hand on the activity's context, where the support library would set its child factory on
     * the one shared inflater, once per fragment.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        Context context = getContext();
        LayoutInflater inflater = context instanceof Activity ? ((Activity) context).getLayoutInflater()
                : LayoutInflater.from(context);
        return inflater.cloneInContext(context);
    }

    @Override
    public void onDestroy() {
        ThemeManager.getInstance().detach(this);
        super.onDestroy();
    }

    @Override
    public void addThemeView(View view, String attr, int resId) {
        mThemeFactory.addThemeView(getActivity(), view, attr, resId);
    }

    @Override
    public void addThemeView(OnThemeChangedListener listener) {
        mThemeFactory.addThemeListener(listener);
    }

    @Override
    public void onThemeChanged(boolean changed) {
        mThemeFactory.onThemeChanged(changed);
    }
}
