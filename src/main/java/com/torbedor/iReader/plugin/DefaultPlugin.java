package com.torbedor.iReader.plugin;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ZipUtil;

/**
 * A plugin installed from its downloaded package. Web and hotfix plugins are apks that carry
 * their meta under assets/; the others are archives with plugin.meta at the top. Each install
 * gets a new pathinfo, so the files of the last install are never overwritten while in use.
 */
public class DefaultPlugin extends LocalPlugin implements IDynamicPlugin {

    public DefaultPlugin(String pluginName) {
        super(pluginName);
    }

    @Override
    protected String getMetaFilePath(String pluginName) {
        if (PluginUtil.isWebPlugin(pluginName) || PluginUtil.isHotFix(pluginName)) {
            return PluginUtil.getPlugDir(pluginName) + PluginUtil.PLUGINWEB_MAINIFEST_FILE;
        }
        return super.getMetaFilePath(pluginName);
    }

    @Override
    public boolean installPlugin() {
        pathInfo = String.valueOf(System.currentTimeMillis());
        PluginUtil.createDir(PluginUtil.getPlugDir(pluginName));
        if (!copyPluginZip() || !extractPlugin(pluginName, pathInfo)) {
            return false;
        }
        PluginUtil.writePathInfo(pluginName, pathInfo);
        setPluginInfo(null);
        PluginMeta.PluginInfo info = getPluginInfo();
        if (info == null || !isInstall(0, false)) {
            return false;
        }
        PageTarget.clearPlugin(pluginName);
        PluginManager.onPluginInstalled(pluginName, info);
        return true;
    }

    /** Copies the downloaded package to the path of this install. */
    protected boolean copyPluginZip() {
        return FILE.copy(PluginUtil.getZipPath(pluginName), getCopyPath(pluginName)) != -1;
    }

    protected String getCopyPath(String pluginName) {
        return PluginUtil.getAPKPath(pluginName, pathInfo);
    }

    /** Unpacks the meta and files of the copied package, and its native libraries. */
    protected boolean extractPlugin(String pluginName, String pathInfo) {
        String pkg = PluginUtil.getAPKPath(pluginName, pathInfo);
        String dir = PluginUtil.getPlugDir(pluginName);
        boolean ok;
        if (PluginUtil.isWebPlugin(pluginName) || PluginUtil.isHotFix(pluginName)) {
            ok = ZipUtil.unzipFolder(pkg, dir, "assets");
        } else {
            ok = ZipUtil.unzip(pkg, dir, null, pluginName);
        }
        return ok && extractLibs(pathInfo, PluginUtil.getCpuArchitecture());
    }

    public void setPluginInfo(PluginMeta.PluginInfo info) {
        cachedInfo = info;
    }

    public PluginMeta.PluginInfo getInfo() {
        return getCachedInfo();
    }

    /**
     * Whether the copy that ships with the app is usable; it is installed from the app's assets
     * when no newer copy is.
     */
    public boolean isDefaultInstalled() {
        Double version = PluginManager.getDefaultPlugin().get(pluginName);
        if (version == null) {
            return false;
        }
        if (isInstall(version, false)) {
            return true;
        }
        return PluginManager.copyDefaultPlugin(pluginName) && installPlugin();
    }

    /** Loads the plugin's classes ahead of its first use. */
    public void preload() {
        if (isInstall(0, false)) {
            PluginManager.loadDiffPlugin(pluginName);
        }
    }

    /** Drops what this plugin holds in memory; called when the app exits. */
    public void release() {
        PageTarget.clearPlugin(pluginName);
        setPluginInfo(null);
    }
}
