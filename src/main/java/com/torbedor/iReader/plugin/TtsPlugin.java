/*
 * Installs a TTS plugin from its zip package into a new, timestamp-named location and loads its
 * entry class for a page. isPluginAvailable wipes both plugin directories, clears cached
 * PageTarget state, unzips the package and extracts native libraries, and records the new location
 * only after both steps succeed. startLoading hands the rest to an InstallTask thread, which calls
 * back into loadPluginClass and isCompatible. Compatibility compares the dotted minimum and
 * maximum versions in the plugin info with a fixed application version string.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

public class TtsPlugin extends LocalPlugin
{
    /**
     * Package-private so InstallTask can set it; true only while InstallTask is on its install
     * path.
     */
    boolean installing = false;

    public TtsPlugin(String pluginName)
    {
        super(pluginName);
    }

    @Override
    public boolean isPluginAvailable()
    {
        // The superclass result is ignored; the result comes only from the reinstall steps below.
        super.isPluginAvailable();
        try
        {
            String dir = PATH.getInsidePluginPath() + pluginName + "/";
            File filedir = new File(dir);
            // Each location is removed whether it is a plain file or a directory, so a leftover
            // file at the path cannot block the directory created below.
            if (!filedir.isDirectory())
                PluginUtil.deleteFile(filedir);
            else
                PluginUtil.deleteDirectory(filedir);

            filedir = new File(PluginUtil.getPlugDir(pluginName));
            if (!filedir.isDirectory())
                PluginUtil.deleteFile(filedir);
            else
                PluginUtil.deleteDirectory(filedir);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs even if deleting throws, so cached page state for this plugin is cleared along
            // with its files.
            PageTarget.clearPlugin(pluginName);
        }

        PluginUtil.createDir(PluginUtil.getPlugDir(pluginName));
        // The current time in milliseconds names this install's unpack location, so each reinstall
        // gets a new one.
        pathInfo = String.valueOf(System.currentTimeMillis());
        if (!FILE.isExist(PluginUtil.getZipPath(pluginName)))
            return false;

        if (!PluginUtil.unZipPlugin(pluginName, pathInfo))
            return false;

        if (!extractLibs(pathInfo, PluginUtil.getCpuArchitecture()))
            return false;

        // Written last, only after unzip and library extraction both succeed, so a failed attempt
        // never records a half-built location.
        PluginUtil.writePathInfo(pluginName, pathInfo);
        return isInstall(0, true);
    }

    public void startLoading(PageTarget target, PluginCallback callback)
    {
        // Each call starts a new thread; results arrive through callbacks posted by InstallTask,
        // not through a return value.
        new Thread(new InstallTask(this, callback, target)).start();
    }

    /**
     * Loads the plugin's main class through the target's application-context class loader and,
     * when a callback is given, posts either ClassLoadedTask or ClassMissingTask. Returns true
     * only when the class was found; only ClassNotFoundException is caught here.
     */
    final boolean loadPluginClass(PageTarget target, PluginCallback callback)
    {
        boolean succeed = false;
        try
        {
            Class cls = target.getAPPContext().getClassLoader().loadClass(getPluginInfo().mainClass);
            if (callback != null)
            {
                IreaderApplication.getInstance().getHandler().post(new ClassLoadedTask(this, callback, cls));
            }
            succeed = true;
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
            if (callback != null)
            {
                IreaderApplication.getInstance().getHandler().post(new ClassMissingTask(this, callback));
            }
        }
        return succeed;
    }

    /**
     * A zero minimum or maximum disables that bound. Parts are compared as numbers up to the
     * shorter length; a non-numeric part or a null version string ends in the catch and returns
     * false.
     */
    protected boolean isVersionInRange(PluginMeta.PluginInfo pluginInfo)
    {
        if (pluginInfo == null)
        {
            return false;
        }

        try
        {
            String[] minVersionCode = pluginInfo.minVersion.split("\\.");
            String[] maxVersionCode = pluginInfo.maxVersion.split("\\.");
            String[] appVersionCode = "20.1.0".split("\\.");

            if (isZeroVersion(minVersionCode) == false)
            {
                boolean matchLength = true;
                int length = (minVersionCode.length < appVersionCode.length) ? minVersionCode.length
                        : appVersionCode.length;
                for (int i = 0; i < length; i++)
                {
                    if (Integer.valueOf(minVersionCode[i]) > Integer.valueOf(appVersionCode[i]))
                    {
                        return false;
                    }
                    else if (Integer.valueOf(minVersionCode[i]) < Integer.valueOf(appVersionCode[i]))
                    {
                        matchLength = false;
                        break;
                    }
                }

                if (matchLength && (minVersionCode.length > appVersionCode.length))
                {
                    return false;
                }
            }

            if (isZeroVersion(maxVersionCode) == false)
            {
                boolean matchLength = true;
                int length = (maxVersionCode.length < appVersionCode.length) ? maxVersionCode.length
                        : appVersionCode.length;
                for (int i = 0; i < length; i++)
                {
                    if (Integer.valueOf(maxVersionCode[i]) < Integer.valueOf(appVersionCode[i]))
                    {
                        return false;
                    }
                    else if (Integer.valueOf(maxVersionCode[i]) > Integer.valueOf(appVersionCode[i]))
                    {
                        matchLength = false;
                        break;
                    }
                }

                if (matchLength && (maxVersionCode.length >= appVersionCode.length) == false)
                {
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    protected boolean isCompatible()
    {
        return isVersionInRange(getPluginInfo());
    }

    /**
     * True for a null or empty array and for one whose non-empty parts all parse to 0, such as
     * 0.0.0; a non-numeric part throws NumberFormatException to the caller.
     */
    private boolean isZeroVersion(String[] versionCode)
    {
        boolean zero = true;
        if (versionCode != null && versionCode.length != 0)
        {
            for (String v : versionCode)
            {
                if (!TextUtils.isEmpty(v) && Integer.valueOf(v) != 0)
                {
                    zero = false;
                    break;
                }
            }
        }
        return zero;
    }

    /**
     * Reads the installed package's version name, or returns null if the lookup throws.
     */
    private String getAppVersionName()
    {
        try
        {
            return APP.getAppContext().getPackageManager()
                    .getPackageInfo(APP.getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
