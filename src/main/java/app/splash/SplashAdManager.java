/*
 * Runs the splash advertisement flow. start posts a timeout task on the handler and sends the ad
 * request; a valid reply leads to applyConfig. applyConfig reads the display settings and stores
 * the timeout and day range for later launches. It also starts downloads for images not found in
 * the cache, with one bit in pendingLoads for each. AdImageListener clears the bits, and
 * finishIfLoaded calls finishWith when none remain. finishWith returns early once timedOut is set;
 * otherwise it sends MSG_SHOW_DYNA_SPLASH to the handler. cleanCache trims the ad image directory
 * on its own.
 */
package app.splash;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpChannel;

import java.io.File;

import org.json.JSONObject;

/**
 * desc   : 启动页管理器
 */
public class SplashAdManager {

    /**
     * Read by the handler's receiver after the message; on a timeout or failure any of them may
     * still be unset.
     */
    public Bitmap adImage;
    public Bitmap customLogo;
    public Bitmap companyLogo;
    public String companyName;
    public String link;
    public int showTime;
    public boolean hideLogo;

    private Handler handler;
    private Runnable timeoutTask = new TimeoutTask(this);
    /**
     * Set by finishWith on every outcome (timeout, failure or completion), not only on timeout;
     * the callbacks check it to drop late results.
     */
    volatile boolean timedOut;

    /**
     * Bits combined in pendingLoads; AdImageListener's type values 1, 2 and 4 match them.
     */
    private static final int FLAG_AD_IMAGE = 1;
    private static final int FLAG_COMPANY_LOGO = 1 << 1;
    private static final int FLAG_CUSTOM_LOGO = 1 << 2;

    /**
     * Delay in milliseconds for postDelayed, used until a config stores its own value.
     */
    private static final int DEFAULT_TIMEOUT = 500;
    private static final String DEFAULT_DAY_RANGE = "08:00,20:00";

    /**
     * Bitmask of downloads still outstanding; applyConfig resets it before registering new ones.
     */
    int pendingLoads;

    public SplashAdManager(Handler handler) {
        // finishWith uses this handler without a null check, so it has to be set for the flow to
        // report.
        this.handler = handler;
        timedOut = false;
    }

    public boolean hasAdImage() {
        return !BM.isRecycle(adImage);
    }

    /**
     * 是否白天
     */
    public static boolean isDayTime() {
        // The stored range is split on a comma; with exactly two parts the current time is
        // compared with both ends as strings, bounds excluded. Example: with "08:00,20:00",
        // "12:30" counts as day and "20:00" does not. Any other shape, or an exception, leaves the
        // result true.
        String dayRange = getDayRange();
        boolean isDay = true;
        try {
            String[] ranges = dayRange.split(",");
            if (ranges.length == 2) {
                String start, end;
                start = ranges[0];
                end = ranges[1];
                String now = DATE.getDateHM();
                isDay = now.compareTo(start) > 0 && now.compareTo(end) < 0;
            }
        } catch (Exception ignored) {
        }
        return isDay;
    }

    public void start() {
        // Nothing happens once processing has ended or when there is no handler. The timeout
        // posted below uses the value stored by an earlier applyConfig, so a new timeout applies
        // only on a later start.
        if (handler == null || timedOut) return;

        // 启动超时任务
        handler.postDelayed(timeoutTask, getTimeout());

        // 生成URL
        String url = PluginRely.appendURLParamWithSign(URL.URL_SPLASH_AD_INFO, "usr");
        log("开始处理, url=" + url);

        // 发起请求
        HttpChannel httpRequest = new HttpChannel();
        // On failure the callback calls finishWith(false), which also cancels the pending timeout
        // task.
        httpRequest.setListener(new AdRequestCallback(this));
        httpRequest.get(url);
    }

    /**
     * 处理完毕
     *
     * @param timeout 超时了
     */
    void finishWith(boolean timeout) {
        if (timedOut) return;

        timedOut = true;
        // A timeout call comes from the timeout task itself, so only the other endings need to
        // remove it.
        if (!timeout) {
            handler.removeCallbacks(timeoutTask);
        }
        // 通知外部广告处理完毕
        Message msg = Message.obtain();
        msg.what = MSG.MSG_SHOW_DYNA_SPLASH;
        // obj is always true; the outcome reaches the receiver through the public fields, not
        // through the message.
        msg.obj = true;
        handler.sendMessage(msg);

        log("处理结果: " + (timeout ? "超时" : "未超时")
                + "; " + (BM.isRecycle(adImage) ? "无广告图" : "有广告图")
                + "; " + (BM.isRecycle(customLogo) ? "无自定义LOGO" : "有自定义LOGO")
                + "; " + (BM.isRecycle(companyLogo) ? "无企业logo图" : "有企业logo图")
                + "; " + (hideLogo ? "隐藏掌阅logo" : "显示掌阅logo")
                + "; 白天时间段=" + getDayRange()
                + "; 企业名称=" + companyName
                + "; 跳转链接=" + link
        );
    }

    /**
     * 网络请求完毕，数据处理
     */
    void applyConfig(JSONObject json) {
        // Starting from zero means that when no download is needed, the finishIfLoaded call at the
        // end reports at once.
        pendingLoads = 0;

        try {
            // 是否隐藏掌阅logo
            int showZyLogo = json.optInt("showZyLogo", 1);
            // A missing key defaults to 1, so the logo is hidden only on an explicit 0.
            hideLogo = showZyLogo == 0;

            // 设置超时时间
            int timeout = json.optInt("timeout", 0);
            // Values of 0 or less are ignored; the timer already posted in start keeps its
            // original delay.
            setTimeout(timeout);

            // 设置白天时间段
            String dayStart = json.optString("dayStartTime", "");
            String dayEnd = json.optString("dayEndTime", "");
            // Only five-character values are stored, because isDayTime compares times as strings.
            if (dayStart.length() == 5 && dayEnd.length() == 5) {
                setDayRange(dayStart + "," + dayEnd);
            }

            // 设置显示时间
            showTime = json.optInt("showtime", 0);

            // 处理广告图片路径
            String adImageUrl = json.optString("url");
            if (!StringUtil.isEmpty(adImageUrl)) {
                String path = PATH.getAdPath(adImageUrl);
                // A bitmap already cached at the local path avoids a download. The bit is set
                // before loadImage so that it is in place by the time the listener clears it.
                adImage = VolleyLoader.getInstance().get(path, 0, 0);
                if (BM.isRecycle(adImage)) {
                    log("需要加载广告图, strAdPath=" + path);
                    pendingLoads |= FLAG_AD_IMAGE;
                    loadImage(FLAG_AD_IMAGE, adImageUrl, path);
                }
            }

            // 处理自定义logo路径
            String customLogoUrl = json.optString("companyLogo");
            // A custom logo takes priority: when it is present, link, companyName and iconUrl are
            // never read.
            if (!StringUtil.isEmpty(customLogoUrl)) {
                String path = PATH.getAdPath(customLogoUrl);
                customLogo = VolleyLoader.getInstance().get(path, 0, 0);
                if (BM.isRecycle(customLogo)) {
                    log("需要加载企业logo图【自定义】, strLogoPath=" + path);
                    pendingLoads |= FLAG_CUSTOM_LOGO;
                    loadImage(FLAG_CUSTOM_LOGO, customLogoUrl, path);
                }
            } else {
                // 跳转链接
                link = json.optString("link");
                // 企业名称
                companyName = json.optString("companyName");
                // 企业logo地址
                String logoURL = json.optString("iconUrl");
                // A company logo needs both iconUrl and companyName; otherwise companyName is
                // blanked, so a name never shows without its logo.
                if (!StringUtil.isEmpty(logoURL) && !StringUtil.isEmpty(companyName)) {
                    String path = PATH.getAdPath(logoURL);
                    companyLogo = VolleyLoader.getInstance().get(path, 0, 0);
                    if (BM.isRecycle(companyLogo)) {
                        log("需要加载企业logo图, strLogoPath=" + path);
                        pendingLoads |= FLAG_COMPANY_LOGO;
                        loadImage(FLAG_COMPANY_LOGO, logoURL, path);
                    }
                } else {
                    // 企业logo不完整，则企业名称置空
                    companyName = "";
                }
            }
        } catch (Throwable ignore) {
        }

        // Also reached after an exception above, so a partly applied config still finishes once
        // the loads registered before the failure are done.
        finishIfLoaded();
    }

    final void finishIfLoaded() {
        if (pendingLoads == 0) {
            finishWith(false);
        }
    }

    private static int getTimeout() {
        return SPHelperTemp.getInstance().getInt("adHandleTimeout", DEFAULT_TIMEOUT);
    }

    private static void setTimeout(int value) {
        // Stored only when positive and different, so an absent "timeout" keeps the earlier value.
        if (value <= 0) return;
        if (getTimeout() != value) {
            SPHelperTemp.getInstance().setInt("adHandleTimeout", value);
        }
    }

    private static String getDayRange() {
        return SPHelperTemp.getInstance().getString("adDayStandard", DEFAULT_DAY_RANGE);
    }

    private static void setDayRange(String value) {
        String oldValue = getDayRange();
        // Writes only a non-empty value that differs from the stored one.
        if (!StringUtil.isEmpty(value) && !oldValue.equals(value)) {
            SPHelperTemp.getInstance().setString("adDayStandard", value);
        }
    }

    private void loadImage(final int flag, final String url, String path) {
        // The listener is tied to both the URL and the flag, so its response clears exactly one
        // bit.
        PluginRely.downloadImage(url, path, new AdImageListener(this, url, flag), 0, 0, Bitmap.Config.RGB_565);
    }

    static void log(String msg) {
        LOG.eOnlyDebug("启动广告", msg);
    }

    /**
     * 清理缓存：修改时间早于时间跨度前25%的缓存文件被删除
     */
    public static void cleanCache() {
        try {
            File file = new File(PATH.getAdDir());

            if (!file.exists() || !file.isDirectory()) {
                return;
            }
            long[] minmax = new long[]{0, 0};
            File[] files = file.listFiles(new CacheFileFilter(minmax));
            // Directories are already gone and excluded by the filter, so this counts plain files
            // only; 16 or fewer are all kept.
            if (files.length <= 16) { // 不超过16个，不做删除
                return;
            }
            long delta = minmax[1] - minmax[0];
            delta /= 2;
            // Example: oldest 1000 and newest 1800 give delta 800, halved to 400, so the cutoff is
            // 1000 + 200 = 1200, a quarter of the way into the span.
            long cache = minmax[0] + delta / 2;
            for (File it : files) {
                long modify = it.lastModified();
                // Files modified before the cutoff are deleted; the ones at or after it are kept.
                if (modify < cache) {
                    FILE.deleteFileSafe(it);
                }
            }
        } catch (Exception ex) {
            log("清理文件出错，ex=" + ex.getMessage());
        }
    }
}
