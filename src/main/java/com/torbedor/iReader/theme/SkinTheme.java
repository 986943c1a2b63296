package com.torbedor.iReader.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.plugin.SkinResources;
import com.torbedor.iReader.theme.loader.ThemeManager;

import java.io.File;

/**
 * A skin read from a zy.skin file: ThemeManager serves its resources in place of the built-in ones.
 */
public class SkinTheme extends AbsTheme {

    public SkinTheme(String skinName, Context context) {
        super(skinName, context);
    }

    @Override
    public void initVersion(String skinName) {
        mSkinName = skinName;
        String path = SkinResources.getSkinFilePath(skinName);
        // A skin whose file is missing falls back to the built-in look.
        if (isCurrDefaultSkin(skinName) || !new File(path).exists()) {
            ThemeManager.getInstance().useSkin(null);
        } else {
            ThemeManager.getInstance().useSkin(path);
        }
    }

    @Override
    public Drawable theme(int resId) {
        return ThemeManager.getInstance().getDrawable(resId);
    }

    @Override
    public int loadColor(int resId) {
        return ThemeManager.getInstance().getColor(resId);
    }
}
