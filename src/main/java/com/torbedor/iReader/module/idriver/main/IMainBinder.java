package com.torbedor.iReader.module.idriver.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.module.idriver.main.bean.DownloadInfo;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.Map;

public interface IMainBinder extends IBinder {
    void bEvent1(String id, Object params);

    void event(String id);

    void bEvent(boolean isUmeng, Map map, boolean isFireBase);

    void bEventExt(boolean isPlatForm, EventMapData event);

    void setSpString(String name, String key, String value);

    String getSpString(String name, String key, String def);

    void setSpBoolean(String name, String key, boolean value);

    boolean getSpBoolean(String name, String key, boolean def);

    int getSpInt(String name, String key, int def);

    void setSpInt(String name, String key, int value);

    long getSpLong(String name, String key, long def);

    void setSpLong(String name, String key, long value);

    void showToast(String content);

    boolean startActivityOrFragment(Activity act, String url, Bundle bundle);

    boolean enableNight();

    boolean isWelcomeStop();

    boolean isApkInstalled(String pkgName);

    int getDownloadStatus(String fileUrl);

    void downloadApk(String fileUrl, String fileName, String dir, String pkgName, String iconUrl, String iconMd5,
                     boolean isStrongVersion, boolean isForceWifi);

    void changeDownloadStatus(String fileUrl);

    DownloadInfo getDownloadInfo(String fileUrl);

    boolean isInMultiWindowMode();

    String getCacheDir();

    Handler getCurrentHandler();

    void showDialog(String title, String msg, IDefaultFooterListener listener, Object tag);

    long getServerTimeOrPhoneTime();

    String getReadingPendantDir();
}
