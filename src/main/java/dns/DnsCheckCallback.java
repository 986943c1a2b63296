/*
 * Handles the result of one configuration request. A successful body is parsed, stored on the
 * shared DnsManager and turned into a host-to-IP map, while an error triggers a request to the
 * next address in the list. index is the address position this request used, so a retry asks for
 * index + 1.
 */
package dns;

import android.text.TextUtils;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import config.CloudConfig;
import netconfig.ConfigParser;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class DnsCheckCallback implements HttpEventListener {
    final DnsManager manager;
    final int index;

    DnsCheckCallback(DnsManager m, int i) {
        this.manager = m;
        this.index = i;
    }

    @Override
    public void onHttpEvent(HttpRequest req, int event, Object data) {
        switch (event) {
            // 响应
            case 5:
                if (data instanceof String) {
                    CloudConfig config = ConfigParser.parse((String) data);
                    if (config != null) {
                        manager.config = config;
                        manager.hostMap = new ConcurrentHashMap<String, String>();
                        Set<String> groupNames = manager.config.groups.keySet();
                        for (String name : groupNames) {
                            CloudConfig.HostGroup group = manager.config.groups.get(name);
                            // Only priority-0 groups with IPs are mapped. One IP is drawn at
                            // random per group (3 IPs give index 0, 1 or 2), and an empty entry
                            // leaves that host unmapped.
                            if (group != null && group.priority == 0 && group.ips != null && group.ips.size() > 0) {
                                int randomIndex = manager.randomIndex(group.ips.size());
                                String ip = group.ips.get(randomIndex);
                                if (!TextUtils.isEmpty(ip))
                                    manager.hostMap.put(name, ip);
                            }
                        }

                    }
                }
                break;
            // 出错时换下一个地址重试
            case 0:
                // retryCount is shared on the manager and reset only by CheckTask, so one check
                // makes at most four requests: the first plus three retries.
                if (manager.retryCount < 3) {
                    manager.retryCount++;
                    manager.fetchConfig(index + 1);
                }
                break;
            default:
                break;
        }

    }
}
