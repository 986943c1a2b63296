package com.torbedor.iReader.theme;

import android.content.Context;

/**
 * Holds the skin in use and tells the built-in skin apart from downloaded ones.
 */
public abstract class AbsTheme implements ITheme {
    protected final Context mContext;
    protected String mSkinName;

    protected AbsTheme(String skinName, Context context) {
        mSkinName = skinName;
        mContext = context;
    }

    @Override
    public boolean isCurrDefaultSkin(String skinName) {
        return skinName == null || DEFAULT_SKIN_NAME.equals(skinName);
    }
}
