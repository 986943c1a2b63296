/*
 * Receives pushed channel messages and turns some of them into actions: an APK download, a
 * soft-update parse or a plugin config update. It also sets up crash-log collection and upload. It
 * parses signed DNS mappings into a domain-to-addresses map for DnsCache. The public string
 * constants name message task ids and switch keys that this class defines but does not read.
 */
package app.startup2;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.ReportTopics;
import com.torbedor.iReader.Platform.Collection.CrashLogUploader;
import com.torbedor.iReader.Platform.msg.channel.MessageChannelListener;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.crashcollect.CrashCollector;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadManager;
import com.torbedor.iReader.plugin.PluginConfigManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SignatureVerifier;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.DnsCache;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理多渠道不同的消息提示，版本通知
 */
public final class ChannelMessageHandler implements MessageChannelListener {

    public static final String httpErrorSwitchKey = "httpErrorSwitch";
    public static final String bkshHeadRecommendSwitchKey = "bksh_head_recommend_switch";
    public static final String forceLoginTaskId = "MSG_TASK_ID_THRIDPLATFORM_forceLogin";
    public static final String uploadBookstoreDelayKey = "uploadBookstoreDelay";
    public static final String enterBookStoreKey = "enterBookStore";
    public static final String reducePluginsH5TaskId = "MSG_TASK_ID_THRIDPLATFORM_reducePluginsH5";
    public static final String readTimeUploadDaysKey = "readTimeUploadDays";
    public static final String readFeePageSwitchKey = "readFeePageSwitch";
    public static final String checkRealNameKey = "checkRealName";
    public static final String maaSwitchKey = "maa_switch";

    @Override
    public void onMessage(int msgId, String title, String msg, String url, String json) {
        if (msgId == 28) {
            ApkDownloadManager.startDownload(json);
        }
    }

    @Override
    public void onMessage(int msgId, int ntid, String title, String msg, String json) {
        switch (msgId) {
            case 28:
                ApkDownloadManager.startDownload(json);
                break;
            case 29:
                SoftUpdateManager.parseUpdateResponse(json, true);
                break;
            case 32:
                PluginConfigManager.getInstance().updateFromJson(json);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化异常统计配置
     */
    public void initCrashReport(JSONObject jo) {
        try {
            final String swit = "-1";
            if (!swit.equals("-1") && !matchesSwitchList(swit, String.valueOf(Device.getCurrentNetType()))) {
                return;
            }

            // The collector gets its topic, an upload endpoint, a size limit of 300 * 1024 bytes
            // and its other limits, plus a ".cshiz" file in the log directory. A CrashLogUploader
            // is then built around it, and any exception during setup is swallowed.
            CrashCollector gather = new CrashCollector();
            String path = PATH.getLogDir() + ".cshiz";
            gather.configure(ReportTopics.exceptionTopic, "http://logs.example/log-agent/log", 300 * 1024, 100, path, 30);
            new CrashLogUploader(gather);
        } catch (Exception e) {}

    }

    /**
     * Blank lists never match. Otherwise the comparison is a case-insensitive match against each
     * comma-separated entry, so "1,3" with value "3" gives true. A list made only of commas, such
     * as ",,", splits to zero entries and is compared whole instead.
     */
    private boolean matchesSwitchList(String switchList, String value) {
        if (StringUtil.isBlank(switchList))
            return false;

        String[] networks = switchList.split(",");
        int len = networks == null ? 0 : networks.length;
        if (len == 0) {
            return switchList.equalsIgnoreCase(value);
        }

        for (int i = 0; i < len; i++) {
            if (networks[i].equalsIgnoreCase(value))
                return true;
        }

        return false;
    }

    /**
     * DNSConfig  {"value": json:[{"domain": String,"ips": [String, ...]}, ...] ,"sign": String}
     */
    private void applyDnsConfig(String json) {
        ConcurrentHashMap<String, List<InetAddress>> map = parseDnsConfig(json);
        if (map != null) {
            DnsCache.setDnsMap(map);
            SPHelper.getInstance().setString("dns_config", json);
        }
    }

    /**
     * Returns null when the JSON is malformed, a field is missing or the signature of "value"
     * fails against the embedded constant. Otherwise it returns a map built from the "value"
     * array.
     */
    public static ConcurrentHashMap<String, List<InetAddress>> parseDnsConfig(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            String value = jo.getString("value");
            String sign = jo.getString("sign");
            ConcurrentHashMap<String, List<InetAddress>> map = new ConcurrentHashMap<String, List<InetAddress>>();
            // 验证签名
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(sign)
                    && SignatureVerifier.verify(value, sign,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDK4eB6nUMQKpRJim9NFCTHgkQMDFIkW181RHhsqYq1hf5ZmHkyDdlDKZJJB8rpnAfZZV4VkX+PNli/+F0OZr7H/0bXmqUqchvb0ZyfB1D2YzQ8gReUHyo+s/IWfHA0xcHqN/leLF7zIarBn6guIE+Fspjn7Fgp5fYit0Uvuy/PSQIDAQAB")) {

                JSONArray jsons = new JSONArray(value);
                int num = jsons.length();
                for (int i = 0; i < num; i++) {
                    JSONObject obj = jsons.getJSONObject(i);
                    if (obj != null) {
                        String domain = obj.optString("domain");
                        JSONArray childJs = obj.optJSONArray("ips");
                        // A domain with a valid "ips" array is kept even if none of its entries is
                        // a usable address, mapping to an empty list. A domain repeated later in
                        // the array replaces the earlier list.
                        if (!TextUtils.isEmpty(domain) && childJs != null) {
                            List<InetAddress> ips = new ArrayList<InetAddress>();
                            int childNum = childJs.length();
                            for (int k = 0; k < childNum; k++) {
                                String ip = childJs.optString(k);
                                // Entries are checked as IP literals first, so getByName only
                                // turns text into an address and does no lookup. A single bad
                                // address is logged and skipped.
                                if (!TextUtils.isEmpty(ip) && StringUtil.isIPAddress(ip)) {
                                    try {
                                        ips.add(InetAddress.getByName(ip));
                                    } catch (Exception e) {
                                        LOG.E("http", "DNSConfig error:" + ip + "|" + e.getMessage());
                                    }
                                }
                            }
                            map.put(domain, ips);
                        }
                    }
                }
                return map;
            }

        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}
