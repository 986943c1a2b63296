/*
 * Forwards main-app services to the binder in mBinder: event reporting, values stored and read by
 * name and key, toasts and dialogs, page launching, app download and install checks, and some
 * paths, clocks and handlers. While mBinder is null, setters, event calls and display calls do
 * nothing, and getters return the caller's def value or a fixed fallback. Three fallbacks call
 * other app code instead of returning a constant.
 */
package com.torbedor.iReader.module.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.module.idriver.main.IMainBinder;
import com.torbedor.iReader.module.idriver.main.bean.DownloadInfo;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.Map;

public class MainProxy extends Proxy<IMainBinder> implements IMainBinder {
    @Override
    public void bEvent1(String id, Object params) {
        if (mBinder != null) mBinder.bEvent1(id, params);
    }

    @Override
    public void event(String id) {
        if (mBinder != null) mBinder.event(id);
    }

    /**
     * The map and flags go straight through, and this class neither reads nor changes them.
     */
    @Override
    public void bEvent(boolean isUmeng, Map map, boolean isFireBase) {
        if (mBinder != null) mBinder.bEvent(isUmeng, map, isFireBase);
    }

    @Override
    public void bEventExt(boolean isPlatForm, EventMapData event) {
        if (mBinder != null) mBinder.bEventExt(isPlatForm, event);
    }

    @Override
    public void setSpString(String name, String key, String value) {
        if (mBinder != null) mBinder.setSpString(name, key, value);
    }

    /**
     * With no binder the def argument comes back unchanged, and a value set while mBinder was null
     * was dropped, so these getters cannot return it later.
     */
    @Override
    public String getSpString(String name, String key, String def) {
        if (mBinder != null) return mBinder.getSpString(name, key, def);
        return def;
    }

    @Override
    public void setSpBoolean(String name, String key, boolean value) {
        if (mBinder != null) mBinder.setSpBoolean(name, key, value);
    }

    @Override
    public boolean getSpBoolean(String name, String key, boolean def) {
        if (mBinder != null) return mBinder.getSpBoolean(name, key, def);
        return def;
    }

    @Override
    public int getSpInt(String name, String key, int def) {
        if (mBinder != null) return mBinder.getSpInt(name, key, def);
        return def;
    }

    @Override
    public void setSpInt(String name, String key, int value) {
        if (mBinder != null) mBinder.setSpInt(name, key, value);
    }

    @Override
    public long getSpLong(String name, String key, long def) {
        return mBinder != null ? mBinder.getSpLong(name, key, def) : def;
    }

    @Override
    public void setSpLong(String name, String key, long value) {
        if (mBinder != null) mBinder.setSpLong(name, key, value);
    }

    @Override
    public void showToast(String content) {
        if (mBinder != null) mBinder.showToast(content);
    }

    @Override
    public boolean startActivityOrFragment(Activity act, String url, Bundle bundle) {
        // Returns false with no binder, since no launch is attempted in that case.
        if (mBinder != null) return mBinder.startActivityOrFragment(act, url, bundle);
        return false;
    }

    @Override
    public boolean enableNight() {
        if (mBinder != null) return mBinder.enableNight();
        return false;
    }

    @Override
    public boolean isWelcomeStop() {
        if (mBinder != null) return mBinder.isWelcomeStop();
        return false;
    }

    @Override
    public boolean isApkInstalled(String pkgName) {
        return mBinder != null ? mBinder.isApkInstalled(pkgName) : false;
    }

    /**
     * Download calls fall back as a group: status 0, info null, and downloadApk and
     * changeDownloadStatus do nothing.
     */
    @Override
    public int getDownloadStatus(String fileUrl) {
        return mBinder != null ? mBinder.getDownloadStatus(fileUrl) : 0;
    }

    @Override
    public void downloadApk(final String fileUrl, final String fileName, final String dir,
                            String pkgName, String iconUrl, String iconMd5,
                            boolean isStrongVersion, boolean isForceWifi) {
        // The if has no braces, so it guards only the forwarded call on the next line.
        if (mBinder != null)
            mBinder.downloadApk(fileUrl, fileName, dir, pkgName, iconUrl, iconMd5, isStrongVersion, isForceWifi);
    }

    @Override
    public void changeDownloadStatus(String fileUrl) {
        if (mBinder != null) mBinder.changeDownloadStatus(fileUrl);
    }

    @Override
    public DownloadInfo getDownloadInfo(String fileUrl) {
        return mBinder != null ? mBinder.getDownloadInfo(fileUrl) : null;
    }

    @Override
    public boolean isInMultiWindowMode() {
        return mBinder != null ? mBinder.isInMultiWindowMode() : false;
    }

    @Override
    public String getCacheDir() {
        // The fallback directory is an empty string, not null.
        return mBinder != null ? mBinder.getCacheDir() : "";
    }

    @Override
    public Handler getCurrentHandler() {
        // Falls back to APP.getCurrHandler(), so this getter still goes through the app's own
        // handler lookup when no binder exists.
        return mBinder != null ? mBinder.getCurrentHandler() : APP.getCurrHandler();
    }

    @Override
    public void showDialog(String title, String msg, IDefaultFooterListener listener, Object tag) {
        if (mBinder != null) mBinder.showDialog(title, msg, listener, tag);
    }

    @Override
    public long getServerTimeOrPhoneTime() {
        // Falls back to Util's own version of the same time lookup.
        return mBinder != null ? mBinder.getServerTimeOrPhoneTime() : Util.getServerTimeOrPhoneTime();
    }

    @Override
    public String getReadingPendantDir() {
        // Falls back to the directory given by PATH.
        return mBinder != null ? mBinder.getReadingPendantDir() : PATH.getReadingPendantDir();
    }

    @Override
    public String getModuleId() {
        // Fixed module id, independent of binder state.
        return "main";
    }


}
