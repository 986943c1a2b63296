/*
 * Resources subclass that serves a fixed set of bookshelf resource ids from a separately loaded
 * skin package and every other id from the base resources. On first need it builds a second
 * Resources over an AssetManager pointed at the current skin file and maps each app resource id to
 * the skin's id with the same name. It falls back to the base value when any step fails. The skin
 * Resources is cached for the life of the object and kept in step with configuration changes.
 */
package com.torbedor.iReader.plugin;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.ITheme;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;

public class SkinResources extends Resources {

    // 要替换的resouce id
    private static HashSet<Integer> skinResourceIds = new HashSet<Integer>();

    // 需要替换的mResId
    static {
        // Only ids in this set are redirected; getDrawable, getColor, openRawResource,
        // getDimensionPixelOffset and getColorStateList check it before anything else.
        skinResourceIds.add(R.drawable.bookshelf__folder_item_view__background);
        skinResourceIds.add(R.drawable.bookshelf_header_logo);
        skinResourceIds.add(R.drawable.bookshelf_header_shadow);
        skinResourceIds.add(R.drawable.bookshelf_menu_open);
        skinResourceIds.add(R.drawable.bookshelf_sidebar_icon);
        skinResourceIds.add(R.drawable.cover_default_new);
        skinResourceIds.add(R.drawable.cover_net);
        skinResourceIds.add(R.dimen.bookshelf_dock_yoffset);
        skinResourceIds.add(R.color.bookshelf__header_view__text_color_normal);
        skinResourceIds.add(R.drawable.bookshelf_search_icon);
        skinResourceIds.add(R.drawable.bksh_head_recommend_default);
        skinResourceIds.add(R.drawable.recommend_adv_default_background);
        skinResourceIds.add(R.color.book_shelf_head_loading_color);
        skinResourceIds.add(R.drawable.bookshelf_book_shop_arrow);
        skinResourceIds.add(R.drawable.bookshelf_book_shop_arrow);
        skinResourceIds.add(R.drawable.bookshelf_sort_icon);
        skinResourceIds.add(R.drawable.sign_readcake_unsign);

    }

    private String skinPath = null;

    /**
     * Built once by ensureSkinResources; null until the first redirected lookup or skin call.
     */
    private Resources skinResources = null;

    public SkinResources(AssetManager assets, DisplayMetrics metrics,
                         Configuration config, String skinPath) {
        super(assets, metrics, config);

        this.skinPath = skinPath;
    }

    public String getSkinPath() {
        return skinPath;
    }

    // 获取某个资源的时候，去皮肤包中寻找
    @Override
    public Drawable getDrawable(int mResId)
            throws Resources.NotFoundException {
        if (!skinResourceIds.contains(mResId)) {
            return super.getDrawable(mResId);
        }

        // Checked after the set lookup, so id 0 only gets here if it were in the set.
        if (mResId == 0) {
            return null;
        }

        // Any failure, including a skin file without a resource of that name, falls back to the
        // base drawable.
        try {
            ensureSkinResources();
            return skinResources.getDrawable(getSkinResourceId(mResId));
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
            return super.getDrawable(mResId);
        }
    }

    /**
     * Looks the name up directly in the skin package, returning 0 when it is absent or the skin
     * cannot be loaded.
     */
    public int getSkinIdentifier(String name, String defType, String defPackage) {
        try {
            ensureSkinResources();
            return skinResources.getIdentifier(name, defType, defPackage);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Unlike getDrawable, the id must already be a skin-package id; it is not mapped by name, and
     * failure yields null instead of the base drawable.
     */
    public Drawable getSkinDrawable(int mResId)
            throws Resources.NotFoundException {
        if (mResId == 0) {
            return null;
        }

        try {
            ensureSkinResources();
            return skinResources.getDrawable(mResId);
        } catch (Exception e) {
            return null;
        }
    }

    // 获取某个资源的时候，去皮肤包中寻找
    @Override
    public int getColor(int mResId) throws Resources.NotFoundException {
        if (!skinResourceIds.contains(mResId)) {
            return super.getColor(mResId);
        }

        try {
            ensureSkinResources();
            return skinResources.getColor(getSkinResourceId(mResId));
        } catch (Exception e) {
            return super.getColor(mResId);
        }
    }

    @Override
    public InputStream openRawResource(int mResId, TypedValue value)
            throws Resources.NotFoundException {
        if (!skinResourceIds.contains(mResId)) {
            return super.openRawResource(mResId, value);
        }

        try {
            ensureSkinResources();
            return skinResources.openRawResource(getSkinResourceId(mResId),
                    value);
        } catch (Exception e) {
            return super.openRawResource(mResId, value);
        }
    }

    @Override
    public int getDimensionPixelOffset(int mResId)
            throws Resources.NotFoundException {
        if (!skinResourceIds.contains(mResId)) {
            return super.getDimensionPixelOffset(mResId);
        }

        try {
            ensureSkinResources();
            return skinResources
                    .getDimensionPixelOffset(getSkinResourceId(mResId));
        } catch (Exception e) {
            return super.getDimensionPixelOffset(mResId);
        }
    }

    @Override
    public ColorStateList getColorStateList(int mResId)
            throws Resources.NotFoundException {
        if (!skinResourceIds.contains(mResId)) {
            return super.getColorStateList(mResId);
        }

        try {
            ensureSkinResources();
            return skinResources.getColorStateList(getSkinResourceId(mResId));
        } catch (Exception e) {
            return super.getColorStateList(mResId);
        }
    }

    // 主要功能是在皮肤包中，获取一个mResId id，该id对应的mResId当前要被替换的
    private int getSkinResourceId(int mResId)
            throws Resources.NotFoundException {
        if (mResId == 0) {
            throw new Resources.NotFoundException("resource id is 0");
        }
        // The name comes from the application's resources, e.g. "pkg:drawable/cover_net"; the
        // package part is swapped for the fixed package name used inside the skin file, so
        // getIdentifier with null type and package resolves the full name there.
        String resName = IreaderApplication.getInstance().getApplicationContext()
                .getResources().getResourceName(mResId);
        try {
            resName = resName.replace(APP.getAppContext().getPackageName(),
                    "com.vellelor.iReaderFree");
        } catch (Exception e) {
        }
        int resId = skinResources.getIdentifier(resName, null, null);
        // Callers catch this and use the base resource instead.
        if (resId == 0) {
            throw new Resources.NotFoundException("skin resource id is 0");
        }
        return resId;
    }

    public static String getSkinFilePath(String skinName) {
        // For example, skin "night" gives the skin directory followed by night/zy.skin.
        return (PATH.getSkinDir() + skinName + "/" + "zy.skin");
    }

    private void ensureSkinResources() throws Exception {
        // The skin is read from config only on this first build, and the one chosen then is kept
        // for this object's lifetime.
        if (skinResources == null) {
            // The AssetManager is created and given the skin path through reflection.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod(
                    "addAssetPath", String.class);
            // A missing skin file switches the configured skin to the default before the path is
            // read again.
            if (!new File(getSkinFilePath(ConfigMgr.getInstance()
                    .getGeneralConfig().mReaderSkin)).exists()) {
                ConfigMgr.getInstance().getGeneralConfig()
                        .changeReaderSkinTo(ITheme.DEFAULT_SKIN_NAME);
            }
            addAssetPath.invoke(assetManager, getSkinFilePath(ConfigMgr
                    .getInstance().getGeneralConfig().mReaderSkin));
            skinResources = new Resources(assetManager, getDisplayMetrics(),
                    getConfiguration());
        }
    }

    @Override
    public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
        super.updateConfiguration(config, metrics);
        // The null check covers updates made before any skin lookup has built the second
        // Resources.
        if (skinResources != null) {
            skinResources.updateConfiguration(config, metrics);
        }
    }
}
