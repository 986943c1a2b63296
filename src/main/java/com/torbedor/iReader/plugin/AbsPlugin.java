package com.torbedor.iReader.plugin;

import android.text.TextUtils;

/**
 * 插件基类
 */
public abstract class AbsPlugin {

    public static final double NO_CHECK_VERSION = 0;// 不检测版本
    /**
     * 插件名称
     */
    protected String pluginName;

    /**
     * 插件路径信息
     */
    protected String pathInfo = "";

    public AbsPlugin(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * 获取插件名称
     *
     * @return
     */
    public abstract String getPluginName();

    /**
     * 获取当前插件的版本信息
     *
     * @return
     */
    public abstract double getCurrVersion();

    /**
     * 判断是否有更新：true 表示有更新
     *
     * @return
     */
    public abstract boolean hasUpdate(double checkVersion);

    /**
     * 卸载本插件
     *
     * @return
     */
    public abstract boolean uninstall();

    /**
     * 判断插件是否为成功安装状态
     *
     * @param needChecksum 是否需要比对文件完整性
     * @return true：已安装
     */
    public abstract boolean isInstall(double currVersion, boolean needChecksum);

    /**
     * 判断插件是否可以正常使用
     *
     * @return true：正常 false：异常
     */
    protected abstract boolean isPluginAvailable();

    /**
     * Installs the downloaded package; a plugin that installs on its availability check does it
     * there.
     */
    public boolean installPlugin() {
        return isPluginAvailable();
    }

    /**
     * Resolved lazily and cached. An empty result is stored too, so the lookup repeats on every
     * call until it returns a non-empty path.
     */
    public String getPathInfo() {
        if (!TextUtils.isEmpty(pathInfo)) {
            return pathInfo;
        } else {
            pathInfo = PluginUtil.getPathInfo(pluginName);
            return pathInfo;
        }
    }

    /**
     * 根据插件名称 获取插件类型
     */
    public int getType() {
        // A null or unrecognised name maps to -1. The equals calls on literals and the isEmpty
        // guard keep a null name from throwing.
        if ("plugin_tts".equals(pluginName)) {
            return 2;
        } else if ("plugin_dict2".equals(pluginName)) {
            return 3;
        } else if (!TextUtils.isEmpty(pluginName) && pluginName.startsWith("pluginweb_pub_")) {
            return 5;
        } else {
            return -1;
        }
    }
}
