/*
 * Fetches the cloud configuration from a fixed list of endpoints and uses it to rewrite request
 * URLs between host names and IP addresses. checkMainProcess starts a check that picks a random
 * endpoint; DnsCheckCallback stores the parsed config and the host-to-IP map back into the
 * package-private fields here and tries the following endpoint on error. mapHost, mapIp and
 * mapIpByIndex rewrite a URL from this state, and reverseHost and isMappedHost look it up in the
 * other direction. Before a config arrives, each mapping method returns its input unchanged and
 * isMappedHost returns false.
 */
package dns;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SingleThreadRunnable;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;
import config.CloudConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 云配置中心
 */
public class DnsManager {
    private static final int MAX_RETRY = 3;
    private static final String HTTP_PREFIX = "http://";
    public final static String TAG = "DnsManager";
    /**
     * Written by DnsCheckCallback; null until a response parses.
     */
    CloudConfig config;
    ConcurrentHashMap<String, String> hostMap;
    /**
     * Indexes into this list wrap modulo its size, so retries cycle through the endpoints.
     */
    private ArrayList<String> cloudUrls = new ArrayList<String>();

    private static DnsManager instance;
    int retryCount = 0;
    private Handler handler = new Handler(Looper.getMainLooper());

    private DnsManager() {
        cloudUrls.add(HTTP_PREFIX + "domain01.conf01.example/cloudconf/confs");
        cloudUrls.add(HTTP_PREFIX + "domain02.conf01.example/cloudconf/confs");
        cloudUrls.add(HTTP_PREFIX + "domain01.conf02.example/cloudconf/confs");
        cloudUrls.add(HTTP_PREFIX + "domain01.conf03.example/cloudconf/confs");
        cloudUrls.add(HTTP_PREFIX + "domain03.conf01.example/cloudconf/confs");
        cloudUrls.add(HTTP_PREFIX + "domain02.conf02.example/cloudconf/confs");
        cloudUrls.add(HTTP_PREFIX + "domain02.conf03.example/cloudconf/confs");
        cloudUrls.add(HTTP_PREFIX + "domain03.conf03.example/cloudconf/confs");
        cloudUrls.add(HTTP_PREFIX + "domain03.conf02.example/cloudconf/confs");
        cloudUrls.add(HTTP_PREFIX + "domain04.conf01.example/cloudconf/confs");
    }

    /**
     * Lazily created singleton using double-checked locking on the class.
     */
    public static DnsManager getInstance() {
        if (instance == null) {
            synchronized (DnsManager.class) {
                if (instance == null) {
                    instance = new DnsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Skips the check when the running process is not the one named after the package; if the
     * process list cannot be read, the check still runs.
     */
    public void checkMainProcess() {
        try {
            // 是否是主进程
            ActivityManager am = ((ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = IreaderApplication.getInstance().getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && !info.processName.equals(mainProcessName)) {
                    LOG.d("not UI or nocket process... " + mainProcessName);
                    return;
                }
            }
        } catch (Throwable e) {
            LOG.e(" get process info::", e);
        }
        new SingleThreadRunnable(new CheckTask()).post();
    }

    public CloudConfig getConfig() {
        return config;
    }

    void fetchConfig(int index) {
        String uuid = UUID.randomUUID().toString();
        HttpChannel req = new HttpChannel();
        req.setListener(new DnsCheckCallback(this, index));
        // The random UUID makes each request URL distinct; with index 12 and ten endpoints, the
        // request goes to entry 2.
        String confURL = cloudUrls.get(index % cloudUrls.size()) + "?random=" + uuid + "&p2=" + Device.channel
                + "&p3=" + Device.APP_UPDATE_VERSION;
        // The channel's own retries are turned off; moving to another endpoint is left to the
        // callback.
        req.setMaxRetries(0);
        req.getSync(confURL);
    }

    public String mapHost(String src) {
        if (TextUtils.isEmpty(src) || hostMap == null || hostMap.size() == 0)
            return src;
        String reStr = null;
        String host = Uri.parse(src).getHost();
        if (!TextUtils.isEmpty(host) && hostMap.containsKey(host)) {
            String mapIp = hostMap.get(host);
            if (!TextUtils.isEmpty(mapIp)) {
                // String.replace swaps every occurrence of the host text in the URL, not only the
                // authority, so a host name that also appears in the path is replaced there too.
                reStr = src.replace(host, mapIp);
                LOG.e(reStr);
            }
        }
        return !TextUtils.isEmpty(reStr) ? reStr : src;
    }


    public String mapIpByIndex(String src, String scene, int index) {
        // Only indexes 0 to 2 are served. The lookup key includes the port when one is present
        // (host h with port 8080 looks up h:8080), and an index past the end of the list leaves
        // src unchanged.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(scene) || index > 2 || config == null || config.ipsByType == null || config.ipsByType.size() == 0)
            return src;
        String reStr = null;
        Uri uri = Uri.parse(src);
        String host = uri.getHost();
        int port = uri.getPort();
        if (port != -1)
            host += ":" + port;
        if (!TextUtils.isEmpty(host) && config.ipsByType.containsKey(scene)) {
            ConcurrentHashMap<String, CopyOnWriteArrayList<String>> ipsByType = config.ipsByType
                    .get(scene);
            if (ipsByType != null && ipsByType.containsKey(host)) {
                CopyOnWriteArrayList<String> ipsList = ipsByType.get(host);
                if (ipsList != null) {
                    if (ipsList.size() >= index + 1) {
                        String ip = ipsList.get(index);
                        if (!TextUtils.isEmpty(ip)) {
                            reStr = src.replace(host, ip);
                        }
                    }
                }
            }
        }
        return !TextUtils.isEmpty(reStr) ? reStr : src;
    }


    public String getHostPort(String url) {
        try {
            Uri uri = Uri.parse(url);
            int port = uri.getPort();
            // getPort gives -1 when the URL has no port, so only positive ports are appended; a
            // parse failure returns null.
            return port > 0 ? uri.getHost() + ":" + port : uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses ipsByType for one scene: if the URL's host appears in some host's IP list, it is
     * replaced with that host key. With several matches, the first one found in the map's
     * iteration order wins.
     */
    public String mapIp(String src, String scene) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(scene) || config == null || config.ipsByType == null || config.ipsByType.size() == 0)
            return src;
        String reStr = null;
        String host = Uri.parse(src).getHost();
        if (config.ipsByType.containsKey(scene)) {
            ConcurrentHashMap<String, CopyOnWriteArrayList<String>> ipsByType = config.ipsByType
                    .get(scene);
            Set<String> kkeys = ipsByType.keySet();
            if (kkeys != null && kkeys.size() > 0) {
                Iterator<String> iter = kkeys.iterator();
                while (iter.hasNext()) {
                    String hh = iter.next();
                    CopyOnWriteArrayList<String> iters = ipsByType.get(hh);
                    if (iters != null && iters.size() > 0) {
                        for (int i = 0; i < iters.size(); i++) {
                            String iii = iters.get(i);
                            if (host.equals(iii)) {
                                reStr = src.replace(host, hh);
                                return reStr;
                            }
                        }
                    }
                }
            }
        }
        return src;
    }

    public String reverseHost(String host) {
        // hostMap keys are host names and its values are IPs, so this maps an IP back to its host;
        // the containsValue check is exact, while the loop compares ignoring case.
        if (!TextUtils.isEmpty(host) && hostMap != null && hostMap.containsValue(host)) {
            Set<String> keys = hostMap.keySet();
            for (String key : keys) {
                if (host.equalsIgnoreCase(hostMap.get(key))) {
                    return key;
                }
            }
        }
        return host;
    }

    public boolean isMappedHost(String src) {
        if (TextUtils.isEmpty(src) || hostMap == null) {
            return false;
        }
        String host = Uri.parse(src).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // True only when the URL's host is one of the mapped IPs, as in a URL already rewritten by
        // mapHost.
        return hostMap.containsValue(host);
    }

    /**
     * Math.random lies in [0, 1), so the result is in 0..count-1; for example, count 10 and 0.37
     * give 3.
     */
    int randomIndex(int count) {
        double d = Math.random();
        return (int) (d * count);
    }

    private class CheckTask implements Runnable {
        @Override
        public void run() {
            LOG.v("startCheck");
            // Resets the shared retry counter before the first request, so each check gets its own
            // three retries.
            retryCount = 0;
            fetchConfig(randomIndex(cloudUrls.size()));
        }
    }
}
