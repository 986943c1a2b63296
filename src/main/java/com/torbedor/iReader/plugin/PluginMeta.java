package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What a plugin says about itself in its plugin.meta (JSON, once decrypted), and how its files are
 * named once installed.
 */
public class PluginMeta {

    public static class PluginInfo {
        /** directory and download name of the plugin, e.g. "plugin_dict2" */
        public String pluginName;
        /** display name */
        public String name;
        public String version;
        public String versionString;
        /** lowest and highest app version ("20.1.0") the plugin runs in; "0" means no bound */
        public String minVersion = "0";
        public String maxVersion = "0";
        public String mainClass;
        public String className;
        public String downloadUrl;
        public List<PluginFile> files;
        private JSONObject pages;

        public PluginInfo(String meta) {
            try {
                JSONObject json = new JSONObject(meta);
                pluginName = json.optString("id", null);
                name = json.optString("name", pluginName);
                version = json.optString("version", "0");
                versionString = version;
                minVersion = json.optString("minVersion", "0");
                maxVersion = json.optString("maxVersion", "0");
                mainClass = json.optString("mainClass", null);
                className = json.optString("className", mainClass);
                downloadUrl = json.optString("downloadUrl", null);
                pages = json.optJSONObject("pages");
                JSONArray array = json.optJSONArray("files");
                if (array != null) {
                    files = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject file = array.getJSONObject(i);
                        files.add(new PluginFile(file.optString("path"), file.optString("md5")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /** The version as a number; 0 when it is missing or malformed. */
        public double getVersion() {
            try {
                return Double.parseDouble(versionString);
            } catch (Exception e) {
                return 0;
            }
        }

        public double getVersionNumber() {
            return getVersion();
        }

        /** Class of the named page; the main class when the meta names no such page. */
        public String getPageClass(String pageName) {
            String cls = (pages == null || pageName == null) ? null : pages.optString(pageName, null);
            return TextUtils.isEmpty(cls) ? mainClass : cls;
        }

        @Override
        public String toString() {
            return pluginName + " " + name + " v" + versionString + " " + mainClass;
        }

        public static class PluginFile {
            public final String path;
            public final String md5;

            PluginFile(String path, String md5) {
                this.path = path;
                this.md5 = md5;
            }
        }
    }

    public static class PluginPaths {
        /**
         * Name a native library gets once extracted for one install, so installs with another
         * pathinfo don't share it: lib/armeabi/libx.so with pathinfo 123 gives libx_123.so.
         */
        public static String getFinalSoName(String originSoName, String pathinfo) {
            String name = originSoName.substring(originSoName.lastIndexOf('/') + 1);
            if (TextUtils.isEmpty(pathinfo)) {
                return name;
            }
            if (name.endsWith(".so")) {
                name = name.substring(0, name.length() - 3);
            }
            return name + "_" + pathinfo.trim() + ".so";
        }
    }
}
