/*
 * Plain data holder for the parsed cloud configuration, with public fields and no logic;
 * DnsCheckCallback stores it on DnsManager, which reads groups and ipsByType.
 */
package config;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 云配置
 */
public class CloudConfig {
    public String version;
    //在场景分类的基础上，对需要做域名替换进行分组管理,按照进行分组
    public ConcurrentHashMap<String, HostGroup> groups;

    //按照场景通过host找到IP
    public ConcurrentHashMap<String, ConcurrentHashMap<String, CopyOnWriteArrayList<String>>> ipsByType;
    public SwitchConfig switches;

    public static class SwitchConfig {
        public boolean enabled;
        public ArrayList<String> ips;//分发服务器站点的域名IP列表：
    }

    public static class HostRule {
        public String host; //域名
        public String ip;
        public CopyOnWriteArrayList<String> ips;//切换域名所对应的IP列表
    }

    public static class HostGroup {
        public String name; //域名
        public int priority;//线路的继承顺序：同一个域名所指定的IP根据继承后顺序从小到大切换，0为当前使用的默认优先级
        public CopyOnWriteArrayList<String> ips;
    }
}
