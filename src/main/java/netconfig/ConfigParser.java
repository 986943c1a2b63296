package netconfig;

import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.startup2.ChannelMessageHandler;
import config.CloudConfig;

/**
 * Reads the network configs: the cloud DNS config ({"version", "groups":[{"name", "priority",
 * "ips"}], "ipsByType":{scene:{host:[ip]}}, "switches":{"enabled", "ips"}}, bare or as a
 * response's "body") and the signed DNS map ({"value":[{"domain","ips"}],"sign"}).
 */
public class ConfigParser {

    /** The cloud config, or null when the text can't be read. */
    public static CloudConfig parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            if (json.optJSONObject("body") != null) {
                json = json.optJSONObject("body");
            }
            CloudConfig config = new CloudConfig();
            config.version = json.optString("version");
            config.groups = new ConcurrentHashMap<>();
            JSONArray groups = json.optJSONArray("groups");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                JSONObject g = groups.optJSONObject(i);
                if (g == null || TextUtils.isEmpty(g.optString("name"))) {
                    continue;
                }
                CloudConfig.HostGroup group = new CloudConfig.HostGroup();
                group.name = g.optString("name");
                group.priority = g.optInt("priority", 0);
                group.ips = strings(g.optJSONArray("ips"));
                config.groups.put(group.name, group);
            }
            config.ipsByType = new ConcurrentHashMap<>();
            JSONObject byType = json.optJSONObject("ipsByType");
            if (byType != null) {
                for (Iterator<String> scenes = byType.keys(); scenes.hasNext(); ) {
                    String scene = scenes.next();
                    JSONObject hosts = byType.optJSONObject(scene);
                    ConcurrentHashMap<String, CopyOnWriteArrayList<String>> map = new ConcurrentHashMap<>();
                    if (hosts != null) {
                        for (Iterator<String> it = hosts.keys(); it.hasNext(); ) {
                            String host = it.next();
                            map.put(host, strings(hosts.optJSONArray(host)));
                        }
                    }
                    config.ipsByType.put(scene, map);
                }
            }
            config.switches = new CloudConfig.SwitchConfig();
            JSONObject switches = json.optJSONObject("switches");
            config.switches.enabled = switches != null && switches.optBoolean("enabled", false);
            config.switches.ips = new ArrayList<>(strings(switches == null ? null : switches.optJSONArray("ips")));
            return config;
        } catch (JSONException | NullPointerException e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * The domain to addresses map of a DNS config. verifySign checks the server's signature
     * first; a config that was checked when it was stored is read without it.
     */
    public static ConcurrentHashMap<String, List<InetAddress>> parse(JSONObject config, boolean verifySign) {
        if (verifySign) {
            return ChannelMessageHandler.parseDnsConfig(config.toString());
        }
        try {
            JSONArray entries = new JSONArray(config.getString("value"));
            ConcurrentHashMap<String, List<InetAddress>> map = new ConcurrentHashMap<>();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                String domain = entry == null ? null : entry.optString("domain");
                JSONArray ips = entry == null ? null : entry.optJSONArray("ips");
                if (TextUtils.isEmpty(domain) || ips == null) {
                    continue;
                }
                List<InetAddress> addresses = new ArrayList<>();
                for (int k = 0; k < ips.length(); k++) {
                    String ip = ips.optString(k);
                    if (StringUtil.isIPAddress(ip)) {
                        try {
                            addresses.add(InetAddress.getByName(ip));
                        } catch (Exception e) {
                            LOG.E("http", "DNSConfig error:" + ip + "|" + e.getMessage());
                        }
                    }
                }
                map.put(domain, addresses);
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    private static CopyOnWriteArrayList<String> strings(JSONArray array) {
        CopyOnWriteArrayList<String> out = new CopyOnWriteArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            String s = array.optString(i);
            if (!TextUtils.isEmpty(s)) {
                out.add(s);
            }
        }
        return out;
    }
}
