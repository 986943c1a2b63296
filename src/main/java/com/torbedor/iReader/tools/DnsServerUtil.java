/*
 * Reads the device's configured DNS servers from system properties through reflection and returns
 * the first non-empty one that is outside the private IPv4 ranges and is not loopback.
 * getRandomDnsServer reads the properties, but only once privacy is confirmed. It passes each
 * candidate to isPrivateAddress, which turns a dotted IPv4 string into a number and checks it
 * against three fixed ranges.
 */
package com.torbedor.iReader.tools;

import android.text.TextUtils;
import android.util.Log;

import com.vellelor.iReader.ui.activity.ActivityChecker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DnsServerUtil {
    private static final String TAG = "r";

    /**
     * Property keys are tried in this order, and the first one that passes the filter wins, so
     * net.dns1 takes priority.
     */
    private static final String[] SYSTEM_DNS_PROPERTIES = { "net.dns1", "net.dns2", "net.dns3", "net.dns4" };

    /**
     * 获取dns
     * 
     * @return 8.8.8.8
     */
    public static String getRandomDnsServer() {
        // Until privacy is confirmed this returns a fixed marker string rather than null, so
        // callers can tell it apart from a failed lookup.
        if(!ActivityChecker.isPrivacyConfirmed()){
            return "unknown-not-allow-privacy";
        }
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // reflection failure is logged and gives null.
            Class<?> classSystemProperties = Class.forName("android.os.SystemProperties");
            Method method = classSystemProperties.getMethod("get", new Class[] { String.class });
            for (String propName : SYSTEM_DNS_PROPERTIES) {
                String ip = (String) method.invoke(null, new Object[] { propName });
                if (!TextUtils.isEmpty(ip) && !DnsServerUtil.isPrivateAddress(ip)) {
                    return ip;
                }
            }
            // Null when every property is empty or holds a private or loopback address.
            return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getRadomDNSServer::", e);
            return null;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getRadomDNSServer::", e);
            return null;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getRadomDNSServer::", e);
            return null;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getRadomDNSServer::", e);
            return null;
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getRadomDNSServer::", e);
            return null;
        }
    }

    /*
     * private ( A ) 10.0.0.0 - 10.255.255.255
     * private ( B ) 172.16.0.0 - 172.31.255.255
     * private ( C ) 192.168.0.0 - 192.168.255.255
     *
     *
     * 判断IP地址是否是内网地址
     * 默认判断本地127.0.0.1为内网地址
     */
    public static boolean isPrivateAddress(String ip) {
        // 将IP地址转换为数值
        long ipNumber = ipToLong(ip);
        // 定义内网地址范围
        long start1 = ipToLong("10.0.0.0");
        long end1 = ipToLong("10.255.255.255");
        long start2 = ipToLong("172.16.0.0");
        long end2 = ipToLong("172.31.255.255");
        long start3 = ipToLong("192.168.0.0");
        long end3 = ipToLong("192.168.255.255");
        // 判断IP地址是否在内网地址范围内
        return isInRange(ipNumber, start1, end1) || isInRange(ipNumber, start2, end2) || isInRange(ipNumber, start3, end3) || ip.equals("127.0.0.1");
    }

    // 将IP地址转换为数值
    private static long ipToLong(String ipAddress) {
        String[] parts = ipAddress.split("\\.");
        long result = 0;
        result += Integer.parseInt(parts[0]) * 256L * 256L * 256L;
        result += Integer.parseInt(parts[1]) * 256L * 256L;
        result += Integer.parseInt(parts[2]) * 256L;
        result += Integer.parseInt(parts[3]);
        return result;
    }

    // 判断IP地址是否在指定范围内
    private static boolean isInRange(long ipNumber, long start, long end) {
        return ipNumber >= start && ipNumber <= end;
    }
}
