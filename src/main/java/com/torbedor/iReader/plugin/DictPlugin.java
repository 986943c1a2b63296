/*
 * Installs, loads and removes the dictionary plugin, and builds dictionary lookup URLs.
 * installPlugin wipes any earlier copy, runs the base install and extraction, then drops the
 * cached dictionary and calls initDict. initDict gets an IDict from createDict, which loads the
 * plugin's declared class through a PageTarget class loader. The dict field caches that instance,
 * and installPlugin and uninstall reset it so the next createDict loads the class again.
 * getPluginInfo caches the info object and rewrites one version value on it.
 */
package com.torbedor.iReader.plugin;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DictPlugin extends DefaultPlugin {

    /**
     * Cached dictionary instance; null means createDict will load the class again.
     */
    private PluginRely.IDict dict;

    public static final String SEG_DICT_FILE = "seg_dict.xdb";

    public static final String DICT_UTF8_FILE = "dict.utf8.xdb";

    public DictPlugin(String pluginName) {
        super(pluginName);
    }

    @Override
    public boolean installPlugin() {
        try {
            // Both the inside plugin directory and the plug directory are removed, whether each
            // path is a plain file or a directory, so extraction starts from an empty location.
            String path = PATH.getInsidePluginPath() + pluginName + "/";
            File file = new File(path);
            if (!file.isDirectory()) {
                PluginUtil.deleteFile(file);
            } else {
                PluginUtil.deleteDirectory(file);
            }
            file = new File(PluginUtil.getPlugDir(pluginName));
            if (!file.isDirectory()) {
                PluginUtil.deleteFile(file);
            } else {
                PluginUtil.deleteDirectory(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when deletion throws, so a cached PageTarget context never points at removed
            // files.
            PageTarget.clearPlugin(pluginName);
        }

        boolean ret;
        if (!super.installPlugin()) {
            return false;
        }
        // pathInfo is inherited state; extraction runs only after the base install succeeded.
        ret = extractPlugin(pluginName, pathInfo);

        if (!ret) {
            return false;
        }
        // Cleared so createDict does not return an instance loaded from the files just replaced.
        dict = null;
        initDict();
        return true;
    }

    @Override
    protected boolean copyPluginZip() {
        boolean ret;
        // FILE.copy signals failure with -1; any other result counts as success.
        ret = FILE.copy(PluginUtil.getZipPath(pluginName), getCopyPath(pluginName)) != -1;
        return ret;
    }

    /**
     * Initializes the dictionary against the fixed plugin_dict2 directory rather than pluginName,
     * and points core at dict.utf8.xdb inside it; returns null when no instance could be created.
     */
    public PluginRely.IDict initDict() {
        PluginRely.IDict dict = createDict();
        if (dict != null) {
            dict.initDict(APP.getAppContext(),
                    PluginUtil.getPlugDir("plugin_dict2"));
            core.setDictPath(PluginUtil.getPlugDir("plugin_dict2") + DICT_UTF8_FILE);
        }
        return dict;
    }

    public PluginRely.IDict createDict() {
        // Returns the cached instance when present; the local variable below shadows this field.
        if (dict != null) {
            return dict;
        }
        PluginRely.IDict dict = null;
        try {
            // The class named in the plugin info is loaded through the PageTarget context's class
            // loader and instantiated with its no-arg constructor; the listed reflection failures
            // are printed and null is returned.
            PageTarget task = new PageTarget("plugin_dict2");
            if (getPluginInfo() != null) {
                Class<?> cls = task.getAPPContext().getClassLoader().loadClass(getPluginInfo().className);
                Object obj = cls.newInstance();
                dict = (PluginRely.IDict) obj;
                this.dict = dict;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return dict;
    }

    @Override
    public synchronized PluginMeta.PluginInfo getPluginInfo() {
        // The first non-null result of the base lookup is kept; a null result is retried on the
        // next call.
        if (cachedInfo == null) {
            cachedInfo = super.getPluginInfo();
        }
        // The cached object itself is changed, so every later caller sees "1.2.0" instead of
        // "6.6".
        if (cachedInfo != null && "6.6".equals(cachedInfo.version)) {
            cachedInfo.version = "1.2.0";
        }
        return cachedInfo;
    }

    @Override
    public boolean uninstall() {
        // Deletes the zip, marks the plugin uninstalled, removes both directories and clears the
        // cached info and dictionary; true is returned only when none of these throws, and
        // PageTarget is cleared either way.
        try {
            FILE.delete(PluginUtil.getZipPath(pluginName));
            PluginManager.unInstalledPlugin(pluginName);

            String path = PATH.getInsidePluginPath() + pluginName + "/";
            File file = new File(path);
            PluginUtil.deleteDirectory(file);

            setPluginInfo(null);
            dict = null;

            file = new File(PluginUtil.getPlugDir(pluginName));
            PluginUtil.deleteDirectory(file);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PageTarget.clearPlugin(pluginName);
        }
        return false;
    }

    /**
     * Chooses the Chinese or English query template: any character in U+4E00 to U+9FA5 selects
     * Chinese. For example "苹果" gives the chn template, while " apple " gives the eng template
     * with q=apple after trimming and percent-encoding. An empty or null key returns the site root
     * with no query.
     */
    public static String getSearchUrl(String key) {
        if (TextUtils.isEmpty(key)) {
            return "http://m.youdao.com/";
        }
        String url = "http://m.youdao.com/";
        try {
            Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
            Matcher m = p.matcher(key);
            if (m.find()) {
                url = "http://m.youdao.com/dict?le=chn&q=%s";
            } else {
                url = "http://m.youdao.com/dict?le=eng&q=%s";
            }
        } catch (NullPointerException e) {
        }
        key = key.trim();
        return String.format(url, Uri.encode(key));
    }
}
