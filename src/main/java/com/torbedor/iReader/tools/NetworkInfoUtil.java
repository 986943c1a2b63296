/*
 * Collects local network details as static helpers: the device's IPv4 address, the Wi-Fi gateway
 * and a "net." system property, and it also runs ping. Most readers first check
 * ActivityChecker.isPrivacyConfirmed. When that is false they return the fixed text
 * "unknown-not-allow-privacy" instead of null; ping and isUnknownDevice skip the check.
 * getIpAddress chooses between the WifiManager route and walking the network interfaces, using
 * Device.getCurrentNetType. Wi-Fi integers become dotted text by taking the lowest byte first. The
 * shell helpers start a process, read all of its output, wait for it, and destroy it in finally.
 */
package com.torbedor.iReader.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.vellelor.iReader.ui.activity.ActivityChecker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.reject.VersionCode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 获取本地设备的IP，网关等信息
 */
public class NetworkInfoUtil {

    /**
     * The private constructor can ensure that all methods
     * and field of this util class are static.
     *
     * @throws AssertionError always
     */
    private NetworkInfoUtil() {
        // Throwing here, rather than leaving the body empty, also stops reflective instantiation.
        throw new AssertionError();
    }

    /**
     * 获取设备IP，wifi网络下通过WifiManager获取，否则遍历网络接口获取
     * <pre>用户提醒+隐私条款后获取</pre>
     * {@link #getWifiIpAddress(Context)}
     */
    @VersionCode(11200)
    public static String getIpAddress() {
        int deviceType = Device.getCurrentNetType();
        // Only type 3 takes the WifiManager path. Every other value, including the -1 that
        // isUnknownDevice treats as unknown, falls through to interface enumeration.
        if (deviceType == 3) {
            // This overload has no Context parameter, so it borrows the application context from
            // APP.
            return getWifiIpAddress(APP.getAppContext());
        }
        return getLocalIpAddress();
    }

    @SuppressLint("DefaultLocale")
    public static String getWifiIpAddress(Context context) {
        // A marker string rather than null lets callers tell a privacy block apart from a lookup
        // failure.
        if (!ActivityChecker.isPrivacyConfirmed()) {
            return "unknown-not-allow-privacy";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "wifiManager not found";
        }
        WifiInfo wifiInfo = null;
        // Any exception from getConnectionInfo is only logged, and the null check below then turns
        // it into a "not found" result.
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wifiInfo == null) {
            return "wifiInfo not found";
        }
        int ip = wifiInfo.getIpAddress();
        return String.format("%d.%d.%d.%d",
                (ip & 0xff),
                (ip >> 8 & 0xff),
                (ip >> 16 & 0xff),
                (ip >> 24 & 0xff));
    }

    /**
     * <p>获取设备的IP</p>
     * <pre>用户提醒+隐私条款后获取</pre>
     * {@link NetworkInterface#getNetworkInterfaces()}
     *
     * @return ip or {@code null} if failed to get
     */
    public static String getLocalIpAddress() {
        // Unlike the null returned when nothing is found, a blocked privacy check gives back this
        // marker text.
        if (!ActivityChecker.isPrivacyConfirmed()) {
            return "unknown-not-allow-privacy";
        }
        try {
            // Returns the first non-loopback IPv4 address in the order the system lists interfaces
            // and their addresses. IPv6 addresses are skipped.
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * <p>获取wifi网关信息</p>
     * <pre>用户提醒+隐私条款后获取</pre>
     * {@link DhcpInfo#gateway}
     */
    @SuppressLint("DefaultLocale")
    public static String getWifiGatewayAddress(Context context) {
        if (!ActivityChecker.isPrivacyConfirmed()) {
            return "unknown-not-allow-privacy";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "wifiManager not found";
        }
        // When getDhcpInfo returns null, this method returns null, while getWifiIpAddress returns
        // a text message in the matching case.
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        String data = null;
        if (dhcp != null) {
            int gateway = dhcp.gateway;
            data = String.format("%d.%d.%d.%d",
                    (gateway & 0xff),
                    (gateway >> 8 & 0xff),
                    (gateway >> 16 & 0xff),
                    (gateway >> 24 & 0xff));
        }
        return data;
    }

    /**
     * 获取系统属性
     * 用户提醒+隐私条款后获取
     * {@link Runtime#exec(String)}
     */
    public static String getSystemProperty(final String name) {
        if (!ActivityChecker.isPrivacyConfirmed()) {
            return "unknown-not-allow-privacy";
        }
        String result = "";
        Process process = null;
        BufferedReader reader = null;
        try {
            // The name is appended after "net.", so a name of "dns1" runs "getprop net.dns1".
            process = Runtime.getRuntime().exec("getprop net." + name);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String tmp;
            // All output lines are joined with no separator. After an IOException or an interrupt,
            // whatever was read so far, possibly "", is trimmed and returned.
            while ((tmp = reader.readLine()) != null) {
                result += tmp;
            }
            reader.close();
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
            // The reader is also closed here so that the exception path releases it; the normal
            // path has already closed it above.
            Util.close(reader);
        }
        return result.trim();
    }

    /**
     * 判断当前网络类型是否未知
     *
     * @return true 类型未知|false 类型已知
     */
    public static boolean isUnknownDevice() {
        // This makes no privacy check and only compares the net type with -1.
        return Device.getCurrentNetType() == -1;
    }

    /**
     * ping
     *
     * @param netAddress 目标地址
     * @param pingCount  ping次数
     * @param putMessage StringBuffer若为空直接放弃输出,否则追加ping消息
     * @return 命令执行成功返回true
     */
    public static boolean ping(String netAddress, int pingCount, StringBuffer putMessage) {
        // 连接执行的命令
        String exc = "ping -c " + pingCount + " -w 5 " + netAddress;
        // For example, ping("host", 3, buf) runs "ping -c 3 -w 5 host", which sends 3 probes with
        // a 5-second limit.
        boolean success = false;
        // 返回数据
        BufferedReader wr = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(exc);
            String line;
            if (process == null) {
                appendLine(putMessage, "ping fail:process is null.");
            } else {
                wr = new BufferedReader(new InputStreamReader(process.getInputStream()));
                // The output is read to the end before waitFor, so the ping process is not left
                // blocked writing to a full pipe.
                while ((line = wr.readLine()) != null) {
                    appendLine(putMessage, line);
                }
                // Only exit code 0 counts as success. A non-zero exit still leaves all captured
                // output in putMessage, followed by the fail and finished lines.
                if (process.waitFor() == 0) {
                    appendLine(putMessage, "exec cmd success:" + exc);
                    success = true;
                } else {
                    appendLine(putMessage, "exec cmd fail.");
                }
                appendLine(putMessage, "exec finished.");
            }
        } catch (IOException e) {
            // An IOException or an interrupt returns false without writing anything to putMessage.
            // The finally block still destroys the process and closes the reader.
            return false;
        } catch (InterruptedException e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (wr != null) {
                try {
                    wr.close();
                } catch (IOException e) {
                }
            }
        }
        return success;
    }

    private static void appendLine(StringBuffer putMessage, String line) {
        // A null buffer means the caller wants no output; each appended line ends with "\n".
        if (putMessage != null) {
            putMessage.append(line + "\n");
        }
    }
}
