/*
 * Backs a configuration screen. Its public fields start from the current DgConfig, Device and URL
 * values and are edited by the fragment. saveSettings writes them, together with the text the user
 * typed, into the "com.torbedor.iReader.dg.SP" preferences file, and clearSettings empties that
 * file. Both methods call DgConfig.onInit after the change is applied. labelMap is only filled in
 * onCreate, so it is null before then.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DgConfig;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.fragment.DgConfigFragment;

public class DgConfigPresenter extends FragmentPresenter<DgConfigFragment> {

    public int urlType;
    public String protocolType;
    public int configure;
    public String channel;
    public String version;
    public String urlBase;
    public int topic;
    public boolean miniprogramRelease;
    public boolean realTimeEvent;
    public SparseArray<String> labelMap;

    public DgConfigPresenter(DgConfigFragment fragment) {
        super(fragment);
        urlType = DgConfig.urlType;
        protocolType = DgConfig.protocol;
        configure = DgConfig.configure;
        channel = Device.channel;
        version = Device.APP_UPDATE_VERSION;
        urlBase = URL.URL_BASE_PHP;
        // -1 means unset: saveSettings writes topic only when it differs from -1.
        topic = -1;
        miniprogramRelease = true;
        realTimeEvent = false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initLabels();
    }

    private void initLabels() {
        labelMap = new SparseArray<>();
        labelMap.put(1, "\u7070\u5ea6");    // 灰度
        labelMap.put(2, "\u4eff\u771f");    // 仿真
        labelMap.put(3, "\u6b63\u5f0f");    // 正式
    }

    /**
     * Each text argument is written only when non-empty, so a blank field keeps the stored value
     * instead of clearing it. configureText is read only when urlType is 2, and it must then be a
     * valid integer. Otherwise Integer.parseInt throws before apply, and nothing is saved.
     * urlType, protocolType, miniprogramRelease and realTimeEvent are written on every call.
     */
    public void saveSettings(String configureText, String channelText, String versionText, String hostText) {
        SharedPreferences.Editor edit = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.dg.SP", APP.getPreferenceMode()).edit();
        edit.putInt("com.torbedor.iReader.UrlType", urlType);
        if (urlType == 2 && !TextUtils.isEmpty(configureText)) {
            configure = Integer.parseInt(configureText);
            edit.putInt("com.torbedor.iReader.configure", configure);
        }
        edit.putString("com.torbedor.iReader.httpProtocolType", protocolType);
        if (!TextUtils.isEmpty(channelText)) {
            edit.putString("com.torbedor.iReader.channel", channelText);
        }
        if (!TextUtils.isEmpty(versionText)) {
            edit.putString("com.torbedor.iReader.innerversion", versionText);
        }
        if (!TextUtils.isEmpty(hostText)) {
            edit.putString("com.torbedor.iReader.custom_host", hostText);
        }
        if (topic != -1) {
            edit.putInt("com.torbedor.iReader.topic", topic);
        }
        edit.putBoolean("com.torbedor.iReader.isMiniprogramRelease", miniprogramRelease);
        edit.putBoolean("com.torbedor.iReader.beventRealTime", realTimeEvent);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // reads made after this line see the new values.
        edit.apply();
        DgConfig.onInit();
    }

    public void clearSettings() {
        SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences("com.torbedor.iReader.dg.SP", APP.getPreferenceMode());
        // Removes every key in this file, not only the ones saveSettings writes.
        sp.edit().clear().apply();
        DgConfig.onInit();
    }
}
