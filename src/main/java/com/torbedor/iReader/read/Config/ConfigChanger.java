package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.Util;

/**
 * Changes a reading setting: stores it through the settings of ConfigMgr and, when bound to the
 * layout core of an open book, hands it to the core so the page shows it.
 */
public class ConfigChanger {
    private final LayoutCore mLayoutCore;
    private final RenderConfig mRenderConfig;

    public ConfigChanger() {
        this(null);
    }

    public ConfigChanger(LayoutCore layoutCore) {
        mLayoutCore = layoutCore;
        mRenderConfig = read().buildRenderConfig();
    }

    private static Config_Read read() {
        return ConfigMgr.getInstance().getReadConfig();
    }

    private static Config_General general() {
        return ConfigMgr.getInstance().getGeneralConfig();
    }

    public RenderConfig getRenderConfig() {
        return mRenderConfig;
    }

    private void applyFlags() {
        if (mLayoutCore != null) {
            mLayoutCore.setConfigEnableFlag(read().getEnableFlag());
            mLayoutCore.applyConfigChange();
        }
    }

    private void applyTheme() {
        if (mLayoutCore != null) {
            mLayoutCore.setConfigBg(mRenderConfig.getBgColor(), mRenderConfig.getBgImgPath(), mRenderConfig.isUseBgImgPath());
            mLayoutCore.setConfigFontColor(mRenderConfig.getFontColor());
            mLayoutCore.applyConfigChange();
        }
    }

    /** Font size in pixels. */
    public void sizeTo(int size) {
        read().changeFontSizeTo(size, mRenderConfig);
        if (mLayoutCore != null) {
            mLayoutCore.setConfigFontSize(size);
            mLayoutCore.applyConfigChange();
        }
    }

    /** index 0 sets the main (Chinese) font family, any other the Latin one. */
    public void fontFamilyTo(String family, int index) {
        if (index == 0) {
            read().changeFontFamilyTo(family, mRenderConfig);
            if (mLayoutCore != null) mLayoutCore.setConfigFontFamily(family);
        } else {
            read().changeFontEnFamilyTo(family, mRenderConfig);
            if (mLayoutCore != null) mLayoutCore.setConfigFontEnFamily(family);
        }
        if (mLayoutCore != null) mLayoutCore.applyConfigChange();
    }

    public void themeTo(String theme) {
        read().changeThemeTo(theme, mRenderConfig);
        general().changeReadStyleRec(theme);
        applyTheme();
    }

    public void styleTo(String style) {
        read().changeStyleTo(style, mRenderConfig);
        if (mLayoutCore != null) {
            Config_Read config = read();
            mLayoutCore.setConfigLineSpacePer(config.mRead_Style.lineSpace);
            mLayoutCore.setConfigLineSpaceInnerPer(config.mRead_Style.lineSpace * 0.5F);
            mLayoutCore.setConfigSectSpacePer(config.mRead_Style.sectSpace);
            mLayoutCore.setConfigSectSpaceInnerPer(config.mRead_Style.sectSpace);
        }
        applyFlags();
    }

    /** Loads the layout in the given mode; the page is laid out again only once a book is open. */
    public void layoutTo(String layout, int mode, boolean pageLoaded, boolean bookOpened) {
        read().changeLayoutTo(layout, mode, mRenderConfig);
        if (mLayoutCore != null && pageLoaded && bookOpened) {
            mLayoutCore.applyConfigChange();
        }
    }

    /** Switches between the day theme and the night theme of reading. */
    public void enableNightMode(boolean animating, Object unused) {
        boolean night = !general().isReadNightMode();
        general().changeReadNight(night);
        Config_Read config = read();
        String theme = night ? config.mReadNightStyleFile : general().mReadCurrStyle;
        config.changeThemeTo(theme, mRenderConfig);
        applyTheme();
    }

    public void brightnessTo(float percent) {
        read().changeBrightnessTo(percent);
    }

    public void enableAutoBrightness(boolean state) {
        read().enableAutoBrightness(state);
    }

    public void customLightUpTimeTo(int time) {
        read().enableCustomLightUp(time > 0);
        read().changeCustomLightUpTimeTo(time);
    }

    public void restMindTimeTo(int time) {
        read().enableRestMind(time > 0);
        read().changeRestMindTimeTo(time);
    }

    public void restReadProgStyleTo(int style) {
        read().changeReadProgStyleTo(style);
        applyFlags();
    }

    public void enableFullScreenNextPage(boolean state) {
        read().enableFullScreenNextPage(state);
        applyFlags();
    }

    public void enableVolumeKey(boolean state) {
        read().enableVolumeKey(state);
        applyFlags();
    }

    public void enableShowImmersive(boolean state) {
        read().enableShowImmersive(state);
        applyFlags();
    }

    public void enableShowSysBar(boolean state) {
        read().enableShowSysBar(state);
        applyFlags();
    }

    public void enableShowTopInfoBar(boolean state) {
        read().enableShowTopInfoBar(state);
        mRenderConfig.setEnableShowTopInfoBar(state);
        applyFlags();
    }

    public void enableShowBottomInfoBar(boolean state) {
        read().enableShowBottomInfoBar(state);
        mRenderConfig.setEnableShowBottomInfoBar(state);
        applyFlags();
    }

    public void enableShowBatteryNumber(boolean state) {
        read().enableShowBatteryNumber(state);
        if (mLayoutCore != null) mLayoutCore.onRefreshInfobar();
    }

    public void enableGlobalRealBook(boolean state) {
        read().enableRealBook(state);
        applyFlags();
    }

    public void enableTwoPage(boolean state) {
        read().enableTwoPage(state);
        applyFlags();
    }

    public void disableAnimation(boolean disable) {
        general().disableAnimation(disable);
    }

    public void enableCloud(boolean enable) {
        read().changeAutoCloud(enable);
    }

    public void enablePushSwitch(boolean enable) {
        general().changePush(enable);
    }

    public void enablePushCalendarSwitch(boolean enable) {
        general().changePushCalendar(enable);
    }

    public void turnBookEffectTo(int effect) {
        read().changeTurnBookEffectTo(effect);
        if (mLayoutCore != null) {
            mLayoutCore.setConfigEffectMode(effect);
            mLayoutCore.reloadTurnEffect();
        }
    }

    public void readModeTo(Config_Read.ReadMode mode) {
        read().changeReadModeTo(mode);
    }

    public void autoScrollEffectTo(int mode) {
        read().changeAutoScrollEffectTo(mode);
        if (mLayoutCore != null) {
            mLayoutCore.setConfigScrollMode(mode);
            mLayoutCore.reloadScrollEffect();
        }
    }

    public void autoScrollSpeedTo(int speed) {
        read().changeAutoScrollSpeedTo(speed);
        if (mLayoutCore != null) mLayoutCore.setConfigScrollSpeed(speed);
    }

    public void ttsModeTo(int mode) {
        read().changeTTSModeTo(mode);
    }

    public void ttsSpeedTo(int speed) {
        read().changeTTSSpeedTo(speed);
    }

    public void ttsVoiceLocalTo(String voiceId) {
        read().changeTTSVoiceLocalTo(voiceId);
    }

    public void ttsVoiceOnlineTo(String voiceId) {
        read().changeTTSVoiceOnlineTo(voiceId);
    }
}
