package com.torbedor.iReader.setting.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.Util;

public class SettingHelper {

    /**
     * Preference keys under which setAccountSafetyUrl and setAutoBuyUrl store their addresses.
     */
    public static final String ACCOUNT_SAFETY_URL = "AccountSafetyUrl";
    public static final String AUTO_BUY_URL = "AutoBuyUrl";

    protected ConfigChanger config;
    private SharedPreferences prefs;

    /**
     * Name of the SharedPreferences file; changing it would leave values already written under the
     * old name unreachable.
     */
    public static final String PREF_NAME = "SettingHepler";

    public SettingHelper() {
        config = new ConfigChanger();
        prefs = APP.getAppContext().getSharedPreferences(PREF_NAME, APP.getPreferenceMode());
    }

    public void setReadProgStyle(int style) {
        config.restReadProgStyleTo(style);
    }

    public void setImmersive(boolean isImmersive) {
        config.enableShowImmersive(isImmersive);
    }

    public void setSysBarVisible(boolean isShow) {
        config.enableShowSysBar(isShow);
    }

    public void setTopInfoBarVisible(boolean visible) {
        config.enableShowTopInfoBar(visible);
    }

    public void setBottomInfoBarVisible(boolean visible) {
        config.enableShowBottomInfoBar(visible);
    }

    public void setBatteryNumberVisible(boolean visible) {
        config.enableShowBatteryNumber(visible);
    }

    public void setVolumeKey(boolean isOn) {
        config.enableVolumeKey(isOn);
    }

    public void setFullScreenNextPage(boolean isOn) {
        config.enableFullScreenNextPage(isOn);
    }

    public void setAnimationDisabled(boolean isOn) {
        config.disableAnimation(isOn);
    }

    public void setGlobalRealBook(boolean isOn) {
        config.enableGlobalRealBook(isOn);
    }

    public void setTwoPage(boolean isOn) {
        config.enableTwoPage(isOn);
    }

    public void setMindTime(int value) {
        config.restMindTimeTo(value);
    }

    public void setCustomLightUpTime(int value) {
        config.customLightUpTimeTo(value);
    }

    public void setCloud(boolean isOn) {
        config.enableCloud(isOn);
    }

    public void setAccountSafetyUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                Util.setSetting(prefs, ACCOUNT_SAFETY_URL, url);
            }
        }
    }

    public void setAutoBuyUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                Util.setSetting(prefs, AUTO_BUY_URL, url);
            }
        }
    }

    /**
     * Always returns an empty string, never either stored URL.
     */
    public String getDefaultUrl() {
        return "";
    }

}
