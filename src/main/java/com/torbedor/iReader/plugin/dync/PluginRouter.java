package com.torbedor.iReader.plugin.dync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.account.ui.fragment.AccountsAndSafetyFragment;
import com.torbedor.iReader.account.ui.fragment.CompanyListFragment;
import com.torbedor.iReader.account.ui.fragment.LoginPcodeFragment;
import com.torbedor.iReader.account.ui.fragment.LoginRegisterFragment;
import com.torbedor.iReader.account.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.batch.ui.SelectionsFragment;
import com.torbedor.iReader.cloud3.fragment.BookNoteDetailFragment;
import com.torbedor.iReader.module.ModuleManager;
import com.torbedor.iReader.module.idriver.IModule;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.DefaultPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginMeta;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.ui.fragment.DgConfigFragment;
import com.torbedor.iReader.ui.fragment.DgViewFragment;
import com.torbedor.iReader.ui.fragment.EinkNoteDetailFragment;
import com.torbedor.iReader.ui.fragment.LoadPluginFragment;
import com.torbedor.iReader.ui.fragment.MessageFragment;
import com.torbedor.iReader.ui.fragment.RefundFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import java.lang.reflect.Method;
import java.net.URI;

/**
 * 插件跳转管理<br>
 * 该类负责站外URL和站内URL的化简和分流
 *
 */
public final class PluginRouter
{
    /**
     * Extras key for the new-activity flag; openUrl sets it from its argument only when the caller
     * has not already supplied it.
     */
    public static final String NEW_ACTIVITY = "newActivity";
    public static final String IS_ENABLE_GESTURE = "isEnableGuesture";

    public static final String KEY_NOT_FULLSCREEN = "BUNDLE_KEY_NOT_FULLSCREEN";
    public static final String KEY_SKIP_START_ACTIVITY = "BUNDLE_KEY_SKIP_START_ACTIVITY";
    public static final String KEY_NOT_FULLSCREEN_TITLE = "BUNDLE_KEY_NOT_FULLSCREEN_TITLE";

    @VersionCode(10400)
    public static final String KEY_LAUNCH_MINIPROGRAM_PATH = "BUNDLE_KEY_LAUNCH_MINIPROGRAM_PATH";

    /**
     * 使用plugin协议对页面进行跳转
     */
    private static final String SCHEME_PLUGIN = "plugin";

    private static final String SCHEME_PAGE = "page";

    @VersionCode(11200)
    private static final String SCHEME_CLASS = "class";
    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";

    private static ArrayMap<String, String> FRAGMENT_NAMES = new ArrayMap<String, String>();
    static
    {
        FRAGMENT_NAMES.put("MessageFragment", MessageFragment.class.getName());
        FRAGMENT_NAMES.put("ClubPlayerActivity", ClubPlayerActivity.class.getName());
        FRAGMENT_NAMES.put("SelectionsFragment", SelectionsFragment.class.getName());
        FRAGMENT_NAMES.put("ActivityFee", ActivityFee.class.getName());
        FRAGMENT_NAMES.put("AccountsAndSafetyFragment", AccountsAndSafetyFragment.class.getName());
        FRAGMENT_NAMES.put("LoginPcodeFragment", LoginPcodeFragment.class.getName());
        FRAGMENT_NAMES.put("LoginSetpwdFragment", LoginSetpwdFragment.class.getName());
        FRAGMENT_NAMES.put("LoginRegisterFragment", LoginRegisterFragment.class.getName());
        FRAGMENT_NAMES.put("RefundFragment", RefundFragment.class.getName());
        FRAGMENT_NAMES.put("BookNoteDetailFragment", BookNoteDetailFragment.class.getName());
        FRAGMENT_NAMES.put("DgConfigFragment", DgConfigFragment.class.getName());
        FRAGMENT_NAMES.put("DgViewFragment", DgViewFragment.class.getName());
        FRAGMENT_NAMES.put("CompanyListFragment", CompanyListFragment.class.getName());
        FRAGMENT_NAMES.put("NoteDetailFragment", EinkNoteDetailFragment.class.getName());
    }

    /**
     * 站内跳转
     */
    public static boolean openUrl(Activity activity, String url, Bundle extras)
    {
        return openUrl(activity, url, extras, -1);
    }

    public static boolean openUrl(boolean isShowToast, Activity activity, String url, Bundle extras, boolean isSkipOutside)
    {
        if (extras == null)
        {
            extras = new Bundle();
        }

        // Overwrites any earlier value; when false, the six-argument openUrl refuses targets that
        // resolved to WebFragment.
        extras.putBoolean("startWebFragment", isSkipOutside);

        return openUrl(isShowToast, activity, url, extras, -1);
    }

    /**
     * 站内跳转
     */
    public static boolean openUrl(Activity activity, String url, Bundle extras, boolean isSkipOutside)
    {
        return openUrl(true, activity, url, extras, isSkipOutside);
    }

    public static boolean openUrl(Activity activity, String url, Bundle extras, int requestCode)
    {
        // Defaults to showing the toast and to not forcing a new activity.
        return openUrl(true, activity,url,extras, requestCode, false);
    }

    public static boolean openUrl(boolean isShowToast, Activity activity, String url, Bundle extras, int requestCode)
    {
        return openUrl(isShowToast, activity, url, extras, requestCode, false);
    }

    public static boolean openUrl(boolean isShowToast, Activity activity, String url, Bundle extras, int requestCode, boolean isNewActivity)
    {
        if (TextUtils.isEmpty(url)) return false;

        // URLs with these two plugin prefixes are never opened through the router and report
        // failure.
        if (url.startsWith("plugin://pluginwebdiff_") || url.startsWith("plugin://pluginweb_search"))
        {
            return false;
        }
        // Only http or https URLs containing launch=outside, in any letter case, leave the app
        // through a VIEW intent; all other URLs are resolved in-app.
        if ((url.startsWith("http://") || url.startsWith("https://")) && url.toLowerCase().contains("launch=outside"))
        {
            return startActivityFromUrl(activity, url);
        }
        PluginLaunchInfo pluginLaunchInfo = null;
        if (extras == null)
        {
            extras = new Bundle();
        }

        // The url extra keeps its first value, so a caller-supplied one wins; otherwise the URL is
        // stored with spaces removed.
        if (!extras.containsKey("url"))
            extras.putString("url", url.replace(" ", ""));

        if(!extras.containsKey(NEW_ACTIVITY)) {
            extras.putBoolean(NEW_ACTIVITY, isNewActivity);
        }

        pluginLaunchInfo = resolveUrl(url.replace(" ", ""), extras);
        // 是否允许跳转到WebFragment
        boolean isSkip = extras.getBoolean("startWebFragment", true);
        if (isSkip)
        {
            if (pluginLaunchInfo != null)
            {
                // isShowToast is reused as the result: the launch outcome when a target exists,
                // false otherwise.
                isShowToast = pluginLaunchInfo.launchForResult(isShowToast, activity, requestCode);
            }
            else
            {
                isShowToast = false;
            }
        }
        else
        {
            // With WebFragment disallowed, a plain web URL that fell back to WebFragment is not
            // opened and the call returns false.
            if (pluginLaunchInfo != null && pluginLaunchInfo.targetClass != WebFragment.class)
            {
                isShowToast = pluginLaunchInfo.launchForResult(isShowToast, activity, requestCode);
            }
            else
            {
                isShowToast = false;
            }
        }

        return isShowToast;
    }

    /**
     * 站内跳转
     */
    public static boolean openUrl(Activity activity, String url, Bundle extras, int requestCode, boolean isNewActivity)
    {
        return openUrl(true, activity, url, extras, requestCode, isNewActivity);
    }

    /**
     * 站外跳转
     */
    private static boolean startActivityFromUrl(Activity activity, String url)
    {
        try
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (activity != null)
                activity.startActivity(intent);
            // Returns true even when activity is null and nothing starts; a parse or start
            // failure, such as no app handling the URI, lands in the catch and returns false.
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 创建fragment
     */
    public static BaseFragment createFragment(String url, Bundle extras)
    {
        // Uses the full resolveUrl chain, so page, class and web URLs also produce fragments; here
        // the url extra is stored as given, with spaces kept.
        if (extras == null)
            extras = new Bundle();
        if (!extras.containsKey("url"))
            extras.putString("url", url);

        PluginLaunchInfo pageTarget = resolveUrl(url, extras);
        if (pageTarget != null)
            return pageTarget.createFragment();
        return null;
    }

    /**
     * 创建fragment，只通过插件路由解析
     */
    public static BaseFragment createPluginFragment(String url, Bundle extras)
    {
        if (extras == null)
            extras = new Bundle();
        if (!extras.containsKey("url"))
            extras.putString("url", url);

        // Unlike createFragment, only the plugin route is consulted, so page, class and web URLs
        // that the route config does not claim yield null.
        PluginLaunchInfo pageTarget = resolvePage(url, extras);
        if (pageTarget != null)
            return pageTarget.createFragment();
        return null;
    }

    /**
     * 解析插件化路由地址
     */
    public static PluginLaunchInfo resolvePage(String url, Bundle extras)
    {
        PluginLaunchInfo pageTarget = null;
        // Null when the route config plugin is unavailable or does not recognise the URL; the
        // method then returns null.
        PluginHolder pluginHolder = queryPluginHolder(url, extras);
        if (pluginHolder != null)
        {
            // The main id means a page of the host app: its page name is loaded directly, with no
            // install check and no pluginId set.
            if ("main".equals(pluginHolder.mPluginId))
            {
                pageTarget = createPageTarget(pluginHolder.mPageName, pluginHolder.bundle);
            }
            else
            {
                if (extras != null && !TextUtils.isEmpty(pluginHolder.mExtra))
                {
                    extras.putString("extra", pluginHolder.mExtra);
                }
                // A plugin_version in the caller's extras overrides the version the route config
                // supplied.
                if (extras != null && extras.containsKey("plugin_version"))
                {
                    pluginHolder.mPluginVersion = extras.getInt("plugin_version");
                }

                // For the maxVersion marker, the plugin counts as installed only if the download
                // manager holds that exact version. Any other version needs an installed version
                // at least as high: a request for 3 is met by installed 5 but not by 2. A default
                // plugin can still satisfy the request through isDefaultInstalled.
                if (pluginHolder.mPluginVersion == PluginDownloadManager.maxVersion)
                {
                    pluginHolder.mIsInstalled = PluginManager.isInstall(pluginHolder.mPluginId)
                            && PluginDownloadManager.getInstance().hasInstalledVersion(pluginHolder.mPluginId, pluginHolder.mPluginVersion);
                }
                else
                {
                    // 未安装时检查内置插件是否可用
                    pluginHolder.mIsInstalled = PluginManager.isInstall(pluginHolder.mPluginId)
                            && (pluginHolder.mPluginVersion <= PluginManager.getPluginVersion(pluginHolder.mPluginId));
                    if (!pluginHolder.mIsInstalled && PluginManager.getDefaultPlugin().get(pluginHolder.mPluginId) != null)
                    {
                        DefaultPlugin plugin = (DefaultPlugin) PluginFactory.createPlugin(pluginHolder.mPluginId);
                        pluginHolder.mIsInstalled = plugin.isDefaultInstalled();
                    }
                }

                if (!pluginHolder.mIsInstalled)
                {
                    // Not installed: the target becomes LoadPluginFragment as a fragment target
                    // (type 2, the value createPageTarget uses for fragments), carrying the URL,
                    // plugin id and requested version.
                    pageTarget = new PluginLaunchInfo();
                    pageTarget.targetClass = LoadPluginFragment.class;
                    pageTarget.type = 2;
                    pageTarget.extras = pluginHolder.bundle;
                    if (pageTarget.extras == null)
                    {
                        pageTarget.extras = new Bundle();
                    }
                    if (!pageTarget.extras.containsKey("url"))
                    {
                        pageTarget.extras.putString("url", url);
                    }
                    pageTarget.extras.putString("pluginId", pluginHolder.mPluginId);
                    pageTarget.extras.putDouble("pluginVersion", pluginHolder.mPluginVersion);
                }
                else
                {
                    AbsPlugin plugin = PluginFactory.createPlugin(pluginHolder.mPluginId);
                    // An installed plugin that is not a DefaultPlugin, or whose diff plugin fails
                    // to load, leaves the target null.
                    if (plugin instanceof DefaultPlugin)
                    {
                        DefaultPlugin defaultPlugin = (DefaultPlugin) plugin;
                        if (PluginManager.loadDiffPlugin(pluginHolder.mPluginId))
                        {
                            // A registered module translates the page name into its own entry
                            // class name; when no module object exists, or for non-modules, the
                            // class comes from the plugin info's page table.
                            if (ModuleManager.instance().isModule(pluginHolder.mPluginId))
                            {
                                IModule module = ModuleManager.instance().getModule(pluginHolder.mPluginId);
                                if (module != null)
                                {
                                    pageTarget = createPageTarget(module.getEnterName(pluginHolder.mPageName), pluginHolder.bundle);
                                }
                                else
                                {
                                    PluginMeta.PluginInfo pluginInfo = defaultPlugin.getInfo();
                                    if (pluginInfo != null)
                                        pageTarget = createPageTarget(pluginInfo.getPageClass(pluginHolder.mPageName),
                                                pluginHolder.bundle);
                                }
                            }
                            else
                            {
                                PluginMeta.PluginInfo pluginInfo = defaultPlugin.getInfo();
                                if (pluginInfo != null)
                                    pageTarget = createPageTarget(pluginInfo.getPageClass(pluginHolder.mPageName), pluginHolder.bundle);
                            }
                        }
                    }
                }
                if (pageTarget != null)
                {
                    // Tags every non-main result, including the LoadPluginFragment one, with the
                    // plugin id.
                    pageTarget.pluginId = pluginHolder.mPluginId;
                }
            }
        }
        return pageTarget;
    }

    /**
     * Loads the class through the application class loader and marks it 2 for a Fragment subclass
     * or 1 for an Activity subclass; any other class keeps the default type. Any exception, such
     * as an unknown class name, yields null so callers fall through to the next route.
     */
    private static PluginLaunchInfo createPageTarget(String className, Bundle bundle)
    {
        PluginLaunchInfo pageTarget = new PluginLaunchInfo();
        try
        {
            pageTarget.targetClass = IreaderApplication.getInstance().getClassLoader().loadClass(className);
            if (isSubclassOf(pageTarget.targetClass, Fragment.class))
            {
                pageTarget.type = 2;
            }
            else if (isSubclassOf(pageTarget.targetClass, Activity.class))
            {
                pageTarget.type = 1;
            }
            pageTarget.extras = bundle;
            return pageTarget;
        } catch (Exception e1)
        {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * Walks the superclass chain looking for an exact match; interfaces never match, so only class
     * inheritance counts.
     */
    private static boolean isSubclassOf(Class class1, Class classfragment)
    {
        if (class1 == classfragment)
            return true;
        if (class1 == Object.class)
            return !class1.isPrimitive();
        if (class1.isArray())
        {
            if ((class1).isArray())
                return isSubclassOf(class1.getComponentType(), classfragment.getComponentType());
            else
                return false;
        }
        else if (class1.isInterface())
        {
            return false;
        }
        else
        {
            for (Class superClass = class1.getSuperclass(); superClass != null; superClass = superClass.getSuperclass())
                if (superClass == classfragment)
                    return true;
        }
        return false;
    }

    /**
     * Invokes the static queryPluginFromUrl(String, Bundle) of the route config class by
     * reflection; this is attempted only after the pluginweb_pub_config diff plugin loads, and any
     * loading or reflection failure returns null.
     */
    private static PluginHolder queryPluginHolder(String url, Bundle extras)
    {
        PluginHolder pluginHolder = null;
        try
        {
            if (PluginManager.loadDiffPlugin("pluginweb_pub_config"))
            {
                Class<?> configClass = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.plugin.config.PluginConfig");
                Method method = configClass.getDeclaredMethod("queryPluginFromUrl", new Class[] { String.class, Bundle.class });
                pluginHolder = (PluginHolder) method.invoke(null, url, extras);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return pluginHolder;
    }

    /**
     * 解析一个路由地址
     */
    public static PluginLaunchInfo resolveUrl(String url, Bundle extras)
    {
        if (StringUtil.isEmpty(url))
        {
            return null;
        }
        PluginLaunchInfo pageTarget = null;
        try
        {
            // Spaces and newlines are removed before parsing; a URL that URI.create still rejects
            // lands in the catch and returns null.
            url = url.replace(" ", "").replace("\n", "");
            URI uri = URI.create(url);
            String scheme = uri.getScheme();
            // The plugin route is tried first for every scheme, so the route config can claim
            // page, class and web URLs before the fallbacks below.
            pageTarget = resolvePage(url, extras);
            if (pageTarget == null)
            {
                String authority = uri.getAuthority();
                // page路由只处理主程序部分
                if (SCHEME_PAGE.equalsIgnoreCase(scheme))
                {
                    String param = uri.getPath();
                    if (!StringUtil.isEmpty(param))
                    {
                        param = param.substring(1, param.length());// 去掉开头的/
                    }

                    if ("main".equalsIgnoreCase(authority))
                    {
                        if (FRAGMENT_NAMES.containsKey(param))
                        {
                            pageTarget = createPageTarget(FRAGMENT_NAMES.get(param), extras);
                        }
                    }
                }
                else if (SCHEME_CLASS.equalsIgnoreCase(scheme))
                {
                    // class路由直接按类名加载页面
                    pageTarget = createPageTarget(authority, extras);
                }
            }

            // Any http or https URL that nothing else claimed opens in WebFragment, with the url
            // extra carrying the address.
            if (pageTarget == null && ((SCHEME_HTTP.equalsIgnoreCase(scheme) || SCHEME_HTTPS.equalsIgnoreCase(scheme))))
            {
                pageTarget = new PluginLaunchInfo();
                pageTarget.extras = extras;
                pageTarget.type = 2;
                pageTarget.targetClass = WebFragment.class;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return pageTarget;
    }

    /**
     * 构建插件化路由地址
     */
    public static String buildPageUrl(String path)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(SCHEME_PAGE).append("://").append("main").append("/").append(path);
        return builder.toString();
    }

    /**
     * 构建插件化路由地址
     */
    public static String buildPluginUrl(String path)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(SCHEME_PLUGIN).append("://").append(path);
        return builder.toString();
    }

    @VersionCode(11200)
    public static String buildClassUrl(Class<?> cls) {
        // A null class yields an empty string instead of a class URL.
        String url = "";
        if (cls != null) {
            url = buildClassUrlFromName(cls.getName());
        }
        return url;
    }

    @VersionCode(11200)
    public static String buildClassUrlFromName(String className) {
        StringBuilder sb = new StringBuilder();
        sb.append(SCHEME_CLASS).append("://").append(className);
        return sb.toString();
    }
}
