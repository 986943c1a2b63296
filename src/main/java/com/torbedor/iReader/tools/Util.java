package com.torbedor.iReader.tools;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AppOpsManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.Preference;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.ui.JNIEnum;
import com.torbedor.iReader.Platform.Collection.ReportTopics;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.batch.ui.view.CoverView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.idea.bean.IdeaBase;
import com.torbedor.iReader.idea.bean.IdeaComment;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.setting.ui.PreferenceSwitch;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.extension.view.listener.IDefaultConfirmListener;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.ZYToast;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;

import app.permission.PermissionUtils;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class Util {
    /**
     * Matches exactly eleven digits whose first digit is 1; isPhoneNumber and getPhoneWithMask
     * rely on that length when slicing.
     */
    private final static String PHONE_PATTERN = "^[1]\\d{10}$";
    private static final float FLOAT_EPSILON = 1e-06F;
    public static int distance;
    /**
     * Read only by getTextureSize: while true sizes pass through unchanged, when false they are
     * rounded up to the next power of two.
     */
    public static boolean mIsNonPowerOfTwo = true;
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ");
    public static final SimpleDateFormat mDateYMDFormatter = new SimpleDateFormat("yyyy/MM/dd");
    public static final Date mDate = new Date();
    public static int[] position1 = new int[2];
    public static int[] position2 = new int[2];
    private static final String TAG = "Util";

    /**
     * Adds 1 before truncating to int, so any fractional result is rounded up and whole results
     * gain a pixel; e.g. 10 dip at density 1.5 gives 15 + 1 = 16 px.
     */
    @Deprecated
    public static final int dipToPixel(Context context, int dipValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics()) + 1);
    }

    @Deprecated
    public static final int dipToPixel(Context context, float dipValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics()) + 1);
    }

    /**
     * Same +1 truncation as the Context overloads, but takes the display metrics straight from the
     * given Resources.
     */
    public static final int dipToPixel(Resources resources, int dipValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, resources.getDisplayMetrics()) + 1);
    }

    /**
     * Uses the application Resources from APP, so the result follows the app-wide display metrics
     * rather than any Activity configuration.
     */
    public static final int dipToPixel(int dipValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, APP.getResources().getDisplayMetrics()) + 1);
    }

    public static final int dipToPixel(float dipValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, APP.getResources().getDisplayMetrics()) + 1);
    }

    /**
     * Returns the unrounded float, for callers that need sub-pixel precision; 10 dip at density
     * 1.5 gives exactly 15.0.
     */
    public static final float dipToPixel3(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    public static final float dipToPixel4(float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                APP.getAppContext().getResources().getDisplayMetrics());
    }

    /**
     * Delegates to the Context overload with the application context, so it shares its rounding
     * rule.
     */
    public static final int dipToPixel2(int dipValue) {
        return dipToPixel2(APP.getAppContext(), dipValue);
    }

    /**
     * Rounds to nearest by adding 0.5 before truncation, unlike dipToPixel's +1; 10 dip at density
     * 1.5 gives (int) 15.5 = 15. Missing resources or metrics make the density 0, so the result is
     * 0.
     */
    public static final int dipToPixel2(Context context, int dipValue) {
        return (int) (dipValue * (null == context.getResources() || null == context.getResources().getDisplayMetrics() ? 0 : context
                .getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * COMPLEX_UNIT_SP scales by scaledDensity, so the result follows the user's font-size setting;
     * the same +1 truncation as dipToPixel applies.
     */
    public static final int spToPixel(Context context, int spValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics()) + 1);
    }

    public static final int spToPixel(int spValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, APP.getResources().getDisplayMetrics()) + 1);
    }

    /**
     * 按下效果
     *
     * @return
     */
    public static Drawable getItemBackground() {
        // StateListDrawable returns the first state set that matches, and an empty set matches
        // every state, so the pressed entry has to be added before the transparent fallback.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.item_pressed_color)));
        drawable.addState(new int[]{},
                new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.transparent)));

        return drawable;
    }

    /**
     * Converts an Android touch into the ordinal of a JNIEnum.TouchAction constant for the native
     * layer. getAction() is not masked, so pointer-down/up and cancel events fall through to
     * TouchAction_Unknow. Because ordinals are sent, reordering the enum constants changes the
     * numbers the native side receives.
     */
    public static final int getJNIMotionEventAction(MotionEvent event) {
        int action = JNIEnum.TouchAction.TouchAction_Unknow.ordinal();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                action = JNIEnum.TouchAction.TouchAction_Down.ordinal();
                break;
            case MotionEvent.ACTION_MOVE:
                action = JNIEnum.TouchAction.TouchAction_Move.ordinal();
                break;
            case MotionEvent.ACTION_UP:
                action = JNIEnum.TouchAction.TouchAction_Up.ordinal();
                break;
        }

        return action;
    }

    /**
     * Maps the five handled key codes to JNIEnum.KeyCode ordinals; every other key becomes
     * KeyCode_Unknow. The ordinal values, not names, cross to the native layer, so the enum order
     * is part of the contract.
     */
    public static final int getJNIKeyEventCode(KeyEvent event) {
        int keycode = JNIEnum.KeyCode.KeyCode_Unknow.ordinal();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                keycode = JNIEnum.KeyCode.Keycode_Back.ordinal();
                break;
            case KeyEvent.KEYCODE_SEARCH:
                keycode = JNIEnum.KeyCode.KeyCode_Search.ordinal();
                break;
            case KeyEvent.KEYCODE_MENU:
                keycode = JNIEnum.KeyCode.KeyCode_Menu.ordinal();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                keycode = JNIEnum.KeyCode.KeyCode_Volume_Down.ordinal();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                keycode = JNIEnum.KeyCode.KeyCode_Volume_Up.ordinal();
                break;
        }
        return keycode;
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are mapped; ACTION_MULTIPLE and anything else become
     * KeyAction_Unknow.
     */
    public static final int getJNIKeyEventAction(KeyEvent event) {
        int keyAction = JNIEnum.KeyAction.KeyAction_Unknow.ordinal();

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                keyAction = JNIEnum.KeyAction.KeyAction_Down.ordinal();
                break;
            case KeyEvent.ACTION_UP:
                keyAction = JNIEnum.KeyAction.KeyAction_Up.ordinal();
                break;
        }

        return keyAction;
    }

    /**
     * 判断是否有sd卡存在
     *
     * @return true为有，fasle为无
     */
    public static final boolean getSDCardState() {
        // True when external storage reports MEDIA_MOUNTED, or otherwise when a /flash/ directory
        // exists on the device.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)

                || new File("/flash/").exists();
    }

    /**
     * Decoder options that treat every resource as 240 dpi and scale it to the screen density
     * (density * 160). E.g. on a density-3.0 screen inTargetDensity is 480, so decoded bitmaps
     * come out twice their stored size.
     */
    public static BitmapFactory.Options getAPPOptions() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDensity = 240;
        opts.inTargetDensity = (int) (APP.getResources().getDisplayMetrics().density * 160.0f);
        opts.inScaled = true;

        return opts;
    }

    /**
     * 英寸转化为像素
     *
     * @param context
     * @param dimValue 英寸值
     * @return
     */
    public static final int inToPixel(Context context, float dimValue) {
        // Multiplies inches by the vertical DPI from DeviceInfor and rounds to nearest; 0.5 in at
        // 320 dpi gives 160.5, truncated to 160.
        return (int) (((dimValue * DeviceInfor.getDensityDpiY())) + 0.5f);

    }

    public static final float pixelToIn(Context context, int dimValue) {
        // Inverse of inToPixel using the same vertical DPI, without rounding.
        return dimValue / DeviceInfor.getDensityDpiY();
    }

    /**
     * Example with mIsNonPowerOfTwo false: size 100 is halved six times before reaching 1, so
     * tempSize = 1 << 6 = 64; 64 < 100, so it doubles to 128. An exact power like 64 stays 64, and
     * 0 or 1 yields 1.
     */
    public static final int getTextureSize(int size) {
        int ret = 0;
        int tempSize = 1;
        int shift = 0;
        if (mIsNonPowerOfTwo) {
            ret = size;
        } else {
            tempSize = size;
            // Counts how many right shifts bring the value down to 1, i.e. floor(log2(size)).
            while (tempSize > 1) {
                tempSize = tempSize >> 1;
                shift++;
            }
            tempSize = 1 << shift;
            if (tempSize < size) {
                tempSize = tempSize << 1;
            }
            ret = tempSize;
        }
        return ret;
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 1 if failed to get result
     */
    public static final int getCpuCoreNum() {
        // Private Class to display only CPU devices in the directory listing
        class CpuFilter implements FileFilter {
            /**
             * The regex accepts "cpu" followed by exactly one digit, so only entries cpu0 to cpu9
             * are counted and names such as cpufreq or cpuidle are excluded.
             */
            @Override
            public boolean accept(File pathname) {
                // Check if filename is "cpu", followed by a single digit
                // number
                return Pattern.matches("cpu[0-9]", pathname.getName());
            }
        }

        // If the directory cannot be listed, listFiles returns null and files.length throws; the
        // catch turns that into the fallback of 1.
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            e.printStackTrace();
            // Default to return 1 core
            return 1;
        }
    }

    /**
     * 转换为utf 8编码
     *
     * @param str
     * @return
     */
    public static final String urlEncode(String str) {
        // Form-encodes with UTF-8, so a space becomes "+" and each non-ASCII character becomes its
        // %XX UTF-8 bytes. Null comes back as null, and the unchecked exception path returns the
        // input unchanged.
        if (str == null)
            return str;
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * 固定最大长度限制
     *
     * @param str
     * @param maxLength 最大长度限制
     * @return 固定最大长度字符串
     */
    public static final String getMaxLenStr(String str, int maxLength) {
        // Truncates to at most maxLength chars; e.g. ("abcdef", 4) gives "abcd", and a string
        // already shorter comes back unchanged. A negative maxLength makes substring throw.
        if (str == null)
            return null;
        int str_len = str.length();
        int max_len = (str_len <= maxLength ? str_len : maxLength);
        if (0 == str_len)
            return str;
        str = str.substring(0, max_len);
        return str;
    }

    /**
     * Scans two-byte units starting at offset and returns how many bytes precede the first pair of
     * zero bytes, or the scanned length if none is found. E.g. {0x41, 0, 0, 0} with offset 0:
     * index 0 is not a zero pair, index 2 is, so 2 is returned. Null input returns 0.
     */
    public static final int unicodeFromByte(byte[] text, int offset) {
        int unicodeLength = 0;
        if (text == null)
            return unicodeLength;
        int textLength = text.length;
        int index = 0;
        for (; index + offset < textLength; index += 2) {
            if (text[index + offset] == '\0' && text[index + 1 + offset] == '\0') {
                return index;
            }
        }
        return index;
    }

    public static final Date getDateByIncreaseDay(Date date, int increaseDay) {
        // Calendar.add rolls month and year as needed; a negative increaseDay moves backwards.
        Calendar ca = new GregorianCalendar();
        ca.setTime(date);
        ca.add(Calendar.DATE, increaseDay);
        return ca.getTime();
    }

    public static final String getTimeFormatStr(long time, String timeFormatStr) {
        // Builds a Date from epoch milliseconds and formats it with the Date overload, which
        // creates a new formatter each call in the default time zone.
        Date date = new Date(time);
        return getTimeFormatStr(date, timeFormatStr);
    }

    public static Date transferLongToDate(String dateFormat, Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return new Date(millSec);
    }

    public static Date stringToDate(String dateStr, String format) {
        // Returns null for an empty string or when parsing fails; the exception is only printed,
        // so callers must null-check.
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(format);
                return formatter.parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static final String getTimeFormatStr(Date date, String timeFormatStr) {
        // A fresh SimpleDateFormat per call, so no formatter state is shared between threads here.
        SimpleDateFormat format = new SimpleDateFormat(timeFormatStr);
        String ret = null;
        ret = format.format(date);
        return ret;
    }

    /**
     * 转GMT字符串格式
     *
     * @param time
     * @return
     */
    public static final String getGMTTimeString(long time) {
        // Uses the deprecated Date.toGMTString, which formats as "d MMM yyyy HH:mm:ss GMT" in UTC
        // regardless of the device time zone.
        return new Date(time).toGMTString();
    }

    /**
     * @param gmtTime 时间
     * @return 毫秒
     * @throws Exception
     */
    public static final long getMillsTime(String gmtTime) throws Exception {
        // Parses with Apache HttpClient's DateUtils, which accepts the standard HTTP date formats;
        // an unparseable string throws to the caller instead of returning a default.
        Date dateTime = DateUtils.parseDate(gmtTime);
        return dateTime.getTime();
    }

    /**
     * 返回中文日期
     *
     * @param date
     * @return
     */
    public static final String getDateStr(Date date) {
        // Reads year, month and day through the deprecated Date getters, so the values are in the
        // device time zone; getYear is offset by 1900 and getMonth is zero-based, hence the
        // corrections. Month and day are not zero-padded.
        StringBuffer buffer = new StringBuffer();
        buffer.append(date.getYear() + 1900).append("年");
        buffer.append(date.getMonth() + 1).append("月");
        buffer.append(date.getDate()).append("日");
        return buffer.toString();
    }

    /**
     * 返回formate日期 yyyy_M_d
     *
     * @param date
     * @return
     */
    public static final String getDateFormatStr(Date date) {
        // Same local-time fields as getDateStr, joined by underscores with no padding.
        StringBuffer buffer = new StringBuffer();
        buffer.append(date.getYear() + 1900).append("_");
        buffer.append(date.getMonth() + 1).append("_");
        buffer.append(date.getDate());
        return buffer.toString();
    }

    /**
     * Splits a minute count into hours and minutes, each padded to two digits; 125 gives "02:05".
     * Hours are not wrapped at 24, so 1500 gives "25:00".
     */
    @SuppressLint("DefaultLocale")
    public static final String getTimeFormatForMinute(int time) {
        int hour = (time / 60);
        int minute = (time % 60);
        return String.format("%02d:%02d", hour, minute);
    }

    /**
     * 文件大小格式
     *
     * @param size 文件大小
     * @return
     */
    public static final String getFileSizeFormatStr(long size) {
        // Zero or negative sizes return an empty string. Each unit is chosen from the largest one
        // reaching 1, but a value above 999 of that unit is shown in the next unit up, so "1000KB"
        // never appears. E.g. 1,500,000 bytes is 1464.8 KB, over 999, so it prints mbyte = 1.43 as
        // "1.4MB"; 2048 bytes prints "2KB"; 500 bytes prints "500B".
        String fileSizeString = "";
        if (size <= 0) {
            return fileSizeString;
        }
        final double termbyte = size * 1.00 / (1024.00 * 1024 * 1024 * 1024);
        final double gbyte = size * 1.00 / (1024 * 1024 * 1024);
        final double mbyte = size * 1.00 / (1024 * 1024);
        final double kbyte = size * 1.00 / 1024;
        if (termbyte >= 1) {
            fileSizeString = new DecimalFormat("#.#").format(termbyte) + "TB";
        } else if (gbyte >= 1) {
            // With 999 < gbyte < 1024, termbyte is below 1, so this branch prints values such as
            // "1TB" from a fraction rounded by DecimalFormat.
            if (gbyte > 999) {
                fileSizeString = new DecimalFormat("#.#").format(termbyte) + "TB";
            } else {
                fileSizeString = new DecimalFormat("#.#").format(gbyte) + "GB";
            }
        } else if (mbyte >= 1) {
            if (mbyte > 999) {
                fileSizeString = new DecimalFormat("#.#").format(gbyte) + "GB";
            } else {
                fileSizeString = new DecimalFormat("#.#").format(mbyte) + "MB";
            }
        } else if (kbyte >= 1) {
            if (kbyte > 999) {
                fileSizeString = new DecimalFormat("#.#").format(mbyte) + "MB";
            } else {
                fileSizeString = new DecimalFormat("#.#").format(kbyte) + "KB";
            }
        } else {
            fileSizeString = size + "B";
        }
        return fileSizeString;
    }

    /**
     * Pattern.matches throws on null; getPhoneWithMask guards against that before calling.
     */
    public static final boolean isPhoneNumber(String phoneNumber) {
        return Pattern.matches(PHONE_PATTERN, phoneNumber);
    }

    /**
     * Keeps the first three and last four digits of a valid number and masks the middle, e.g.
     * "13800001111" becomes "138 **** 1111". Input that fails the pattern, including null, is
     * returned as is.
     */
    public static String getPhoneWithMask(String phoneNumber) {
        if (phoneNumber != null && isPhoneNumber(phoneNumber)) {
            return phoneNumber.substring(0, 3) + " **** " + phoneNumber.substring(7, 11);
        } else {
            return phoneNumber;
        }
    }

    public static void showDialogWithPhoneCustomer(String title, String msg) {
        // Does nothing unless the current activity is an ActivityBase, because only that class
        // provides the AlertDialogController used to show the dialog.
        if (APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof ActivityBase)) {
            return;
        }
        AlertDialogController controller = ((ActivityBase) APP.getCurrActivity()).getAlertDialogController();
        ViewGroup content = DefaultView.getDefaultContent(msg, null);
        String right_btn_msg = APP.getString(R.string.dialog_i_know);
        controller.showDialog(APP.getCurrActivity(), content, title, right_btn_msg, "", true, false);
    }


    public static SpannableStringBuilder getSpanJumpDial(String str, final String mobilePhone) {
        // Only the first occurrence of mobilePhone in str receives the clickable span; tapping it
        // opens the dialog showing the number. A null or empty phone yields plain text.
        SpannableStringBuilder stylePhoneeNum = new SpannableStringBuilder();
        if (!StringUtil.isEmpty(str)) {
            stylePhoneeNum.append(str);
        }
        if (!StringUtil.isEmpty(mobilePhone) && str.contains(mobilePhone)) {
            int start = str.indexOf(mobilePhone);

            int end = start + mobilePhone.length();
            final int color = APP.getResources().getColor(R.color.common_accent);
            // updateDrawState sets the accent colour and removes the underline that ClickableSpan
            // would otherwise draw.
            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    showDialogWithPhoneCustomer("拨打电话", mobilePhone);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            };
            stylePhoneeNum.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return stylePhoneeNum;
        }
        return stylePhoneeNum;
    }

    /**
     * Fixed thumbnail height of 96 dip, rounded to nearest through dipToPixel2.
     */
    public static final int getThumnailCoverHeight(Context context) {
        return dipToPixel2(context, 96);
    }

    /**
     * Fixed thumbnail width of 106 dip, rounded the same way as the height.
     */
    public static final int getThumnailCoverWid(Context context) {
        return dipToPixel2(context, 106);
    }

    public static final String getSortedParamStr(Map<String, String> params) {
        // Builds "k=v&k=v" with keys in natural String order and no URL encoding, suitable for
        // signing. Empty keys and entries with empty values are dropped; e.g. {b:"2", a:"1", c:""}
        // gives "a=1&b=2".
        StringBuilder paramsSb = new StringBuilder();
        List<String> keys = new ArrayList<String>();
        for (String key : params.keySet()) {
            if (TextUtils.isEmpty(key))
                continue;
            keys.add(key);
        }
        // 对key进行排序
        Collections.sort(keys);
        // Tracks whether a pair has already been written, so "&" goes only between pairs even when
        // skipped keys sit in between.
        boolean first = false;
        int paramSize = keys.size();
        for (int i = 0; i < paramSize; i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (!TextUtils.isEmpty(value)) {
                if (!first) {
                    first = true;
                } else {
                    paramsSb.append("&");
                }
                paramsSb.append(key).append("=").append(value);
            }
        }
        return paramsSb.toString();
    }

    public static String getUrledParamStr(Map<String, String> params, String... blackList) {

        // Produces "k=v&k=v" in the map's own iteration order, so HashMap input gives no fixed
        // order. Values are URL-encoded with the deprecated one-argument URLEncoder.encode, which
        // uses the platform default charset; keys are not encoded.
        StringBuilder paramsSb = new StringBuilder(10);
        // 清除
        paramsSb.setLength(0);

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null)
                continue;
            String key = entry.getKey();
            String value = entry.getValue();
            List<String> blackLists = null;
            if (!(blackList == null)) {
                blackLists = Arrays.asList(blackList);
            }
            // Entries with empty keys or values, and keys listed in blackList, are left out.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !key.equals(blackList)
                    && !(blackLists != null && blackLists.contains(key)))
                // Do not add the blackList param to the url string
                // append key=value&
                paramsSb.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");

        }

        // Each kept pair was appended with a trailing "&"; an empty buffer returns "" and
        // otherwise the last character is cut.
        String paramStr = paramsSb.toString();
        // delete the last character '&'
        if (paramStr.length() < 1)
            return "";
        else
            paramStr = paramStr.substring(0, paramStr.length() - 1);
        return paramStr;
    }

    /**
     * @param jo
     * @return
     * @throws JSONException
     */
    public static Map<String, String> toMap(final JSONObject jo) throws JSONException {
        // Flattens one level: every value becomes its toString, so nested objects and arrays
        // become their JSON text and JSONObject.NULL becomes the string "null". Returns null for a
        // null object.
        if (jo == null) {
            return null;
        }

        Map<String, String> moMap = new HashMap<String, String>();
        Iterator<?> iKey = jo.keys();

        while (iKey.hasNext()) {
            String strKey = iKey.next().toString();
            String strValue = jo.get(strKey).toString();
            moMap.put(strKey, strValue);
        }
        return moMap;
    }

    // 去掉书名两端的《》
    public final static String getClearBookName(String bookName) {
        // Strips at most one leading 《 and one trailing 》, each independently; "《书名》" becomes "书名"
        // and "《书名" becomes "书名".
        if (TextUtils.isEmpty(bookName))
            return bookName;
        if (bookName.startsWith("《")) {
            bookName = bookName.substring(1);
        }
        if (bookName.endsWith("》")) {
            bookName = bookName.substring(0, bookName.length() - 1);
        }
        return bookName;
    }

    public static final boolean saveImage(Bitmap bm, String path) {
        // Writes JPEG at quality 100. On any failure the partly written file is deleted so no
        // truncated image stays at the path, and false is returned.
        boolean suc = false;
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(path);
            //jpg压缩率不能设为0
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            suc = true;
        } catch (Exception e) {
            LOG.E("spy", e.toString());
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                file.delete();
            }
            suc = false;
        } finally {
            if (fout != null) {
                try {
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                    LOG.E("spy", e.toString());
                }
            }
        }
        return suc;
    }

    //将颜色转换为hsl 0-1的HSL
    public static final void rgb2hsl(int color, float[] hsl) {
        // Produces hue, saturation and lightness each in 0..1 into hsl[0..2]; the caller supplies
        // an array of at least three floats. Example: pure red gives max 1, min 0, L 0.5, S = 1 /
        // (2 - 1 - 0) = 1, and H = 0.
        float r = Color.red(color) / 255.0f;
        float g = Color.green(color) / 255.0f;
        float b = Color.blue(color) / 255.0f;

        float maxValue = Math.max(r, g);
        maxValue = Math.max(maxValue, b);

        float minValue = Math.min(r, g);
        minValue = Math.min(minValue, b);

        float delta = maxValue - minValue;
        float plus = maxValue + minValue;
        hsl[2] = plus / 2.0f;
        // Equal channels mean a grey, so hue and saturation are both set to 0 and only lightness
        // carries information.
        if (delta == 0) {
            hsl[0] = 0.0f;
            hsl[1] = 0.0f;
        } else {
            //// L < 0.5 S = d/( max + min )
            //// else S = d/( 2 - max - min )
            if (hsl[2] < 0.5) {
                hsl[1] = delta / plus;
            } else {
                hsl[1] = delta / (2 - maxValue - minValue);
            }
            // Hue is computed relative to whichever channel is largest, with offsets of 0, 1/3 and
            // 2/3 of the circle; for pure green the two bracketed terms cancel, leaving H = 1/3.
            if (r == maxValue) {
                hsl[0] = ((maxValue - b) / 6.0f + delta / 2.0f) / delta;
                hsl[0] -= ((maxValue - g) / 6.0f + delta / 2.0f) / delta;
            } else if (g == maxValue) {
                hsl[0] = (1.0f / 3.0f) + ((maxValue - r) / 6.0f + delta / 2.0f) / delta;
                hsl[0] -= ((maxValue - b) / 6.0f + delta / 2.0f) / delta;
            } else if (b == maxValue) {
                hsl[0] = (2.0f / 3.0f) + ((maxValue - g) / 6.0f + delta / 2.0f) / delta;
                hsl[0] -= ((maxValue - r) / 6.0f + delta / 2.0f) / delta;
            }
            // Brings the hue back into 0..1 after the subtraction above can push it out of range.
            if (hsl[0] < 0) {
                hsl[0] += 1;
            }
            if (hsl[0] > 1) {
                hsl[0] -= 1;
            }
        }
    }

    /**
     * Standard HSL helper: wraps vH into 0..1, then picks one of four linear segments depending on
     * where vH falls in sixths of the hue circle.
     */
    private static double hueToRgbChannel(double v1, double v2, double vH) {
        if (vH < 0) {
            vH += 1;
        }
        if (vH > 1) {
            vH -= 1;
        }
        if ((6 * vH) < 1) {
            return (v1 + (v2 - v1) * 6 * vH);
        }
        if ((2 * vH) < 1) {
            return (v2);
        }
        if ((3 * vH) < 2) {
            return (v1 + (v2 - v1) * ((2.0 / 3) - vH) * 6);
        }
        return (v1);
    }

    public static final int hsl2rgb(double h, double s, double l) {
        // Inverse of rgb2hsl with inputs in 0..1. Example h 0, s 1, l 0.5: temp2 = 1.5 - 0.5 = 1
        // and temp1 = 0, so red gets v2 = 1, green gets 0, blue gets about 0, giving
        // Color.rgb(255, 0, 0). Channels are truncated, not rounded.
        double r = 0.0D, g = 0.0D, b = 0.0D;
        if (s == 0) {
            r = l * 255.0f;
            g = l * 255.0f;
            b = l * 255.0f;
        } else {
            // temp2 and temp1 are the upper and lower channel bounds for the given lightness and
            // saturation.
            double temp2 = l < 0.5f ? l * (1 + s) : (l + s) - (s * l);
            double temp1 = 2 * l - temp2;

            // Red and blue sample the hue one third of the circle ahead of and behind green.
            r = 255 * hueToRgbChannel(temp1, temp2, h + (1.0 / 3));
            g = 255 * hueToRgbChannel(temp1, temp2, h);
            b = 255 * hueToRgbChannel(temp1, temp2, h - (1.0 / 3));
        }
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public static final boolean saveImage(InputStream fin, String path, boolean erase) {
        // Copies the stream to path through FILE.copy; a negative copy result or missing input
        // yields false.
        if (TextUtils.isEmpty(path) || fin == null) {
            return false;
        } else {
            return FILE.copy(fin, path) >= 0 ? true : false;
        }
    }

    public static byte byteOfInt(int value, int which) {
        // Extracts byte number which (0 = lowest) of value; e.g. 0x12345678 with which 1 gives
        // 0x56.
        int shift = which * 8;
        return (byte) (value >> shift);
    }

    public static final void saveSetting(OutputStream os, String attribute, String value) throws IOException {
        // Writes one XML-like element per call to the caller's stream, encoded with the platform
        // default charset. A null string value writes nothing, so the attribute is absent in the
        // output.
        if (value == null)
            return;
        os.write(String.format("<string name=\"%s\">%s</string>\n", attribute, value).getBytes());
    }

    public static final void saveSetting(OutputStream os, String attribute, int value) throws IOException {
        os.write(String.format("<int name=\"%s\" value=\"%d\" />\n", attribute, value).getBytes());
    }

    public static final void saveSetting(OutputStream os, String attribute, float value) throws IOException {
        // %f prints six decimals using the default locale, so the decimal separator depends on the
        // device locale.
        os.write(String.format("<float name=\"%s\" value=\"%f\" />\n", attribute, value).getBytes());
    }

    public static final void saveSetting(OutputStream os, String attribute, boolean value) throws IOException {
        // Booleans are written as the literal text "true" or "false".
        os.write(String.format("<boolean name=\"%s\" value=\"%s\" />\n", attribute, value ? "true" : "false").getBytes());
    }

    /**
     * 适应从int变string的过程导致取值崩溃
     */
    public static final int getIntValue(SharedPreferences preferences, String préferenceName, int defaultVal) {
        // Handles a preference key that holds a String instead of an int: getInt throws
        // ClassCastException and the String is parsed instead. A stored String that is not a
        // number makes parseInt throw NumberFormatException to the caller.
        try {
            return preferences.getInt(préferenceName, defaultVal);
        } catch (ClassCastException cex) {
            return Integer.parseInt(preferences.getString(préferenceName, String.valueOf(defaultVal)));
        }
    }

    /**
     * 适应从string变int的过程导致取值崩溃
     */
    public static final String getStrValue(SharedPreferences preferences, String préferenceName, String defaultVal) {
        // The reverse case: an int stored under the key is returned as its decimal text.
        // defaultVal must then parse as an int, or Integer.parseInt throws.
        try {
            return preferences.getString(préferenceName, defaultVal);
        } catch (ClassCastException cex) {
            return String.valueOf(preferences.getInt(préferenceName, Integer.parseInt(defaultVal)));
        }
    }

    @SuppressLint("ApplySharedPref")
    public static final void setSetting(SharedPreferences préferences, String préferenceName, int value) {
        // Uses commit, which writes synchronously and blocks the calling thread until the write
        // finishes. A null SharedPreferences is ignored.
        if (préferences != null) {
            SharedPreferences.Editor editor = préferences.edit();
            editor.putInt(préferenceName, value);
            editor.commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static final void setSetting(SharedPreferences préferences, String préferenceName, String value) {
        if (préferences != null) {
            SharedPreferences.Editor editor = préferences.edit();
            editor.putString(préferenceName, value);
            editor.commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static final void setSetting(SharedPreferences préferences, String préferenceName, boolean value) {
        if (préferences != null) {
            SharedPreferences.Editor editor = préferences.edit();
            editor.putBoolean(préferenceName, value);
            editor.commit();
        }
    }

    @SuppressLint("ApplySharedPref")
    public static final void setSetting(SharedPreferences préferences, String préferenceName, float value) {
        if (préferences != null) {
            SharedPreferences.Editor editor = préferences.edit();
            editor.putFloat(préferenceName, value);
            editor.commit();
        }
    }

    public static final short readShort(RandomAccessFile raFile) throws IOException {
        // Reads two bytes little-endian; bytes {0x34, 0x12} give 0x1234. The count returned by
        // read is not checked, so a short read leaves zeros in the missing bytes.
        byte[] shortBytes = new byte[2];
        raFile.read(shortBytes, 0, 2);
        int temp = (shortBytes[0] & 0xff) | ((shortBytes[1] & 0xff) << 8);
        return (short) temp;
    }

    /**
     * Little-endian 32-bit read; bytes 01 00 00 00 give 1 and FF FF FF FF give -1.
     */
    public static final int readInt(InputStream is) throws IOException {
        int temp = 0;
        byte[] intBytes = new byte[4];
        is.read(intBytes, 0, 4);

        temp = ((intBytes[0] & 0xff) | ((intBytes[1] & 0xff) << 8) | ((intBytes[2] & 0xff) << 16)
                | ((intBytes[3] & 0xff) << 24));
        return temp;
    }

    /**
     * Same little-endian layout as the InputStream overload, reading from the file's current
     * position and advancing it by up to four bytes.
     */
    public static final int readInt(RandomAccessFile raFile) throws IOException {
        int temp = 0;
        byte[] intBytes = new byte[4];
        raFile.read(intBytes, 0, 4);

        temp = ((intBytes[0] & 0xff) | ((intBytes[1] & 0xff) << 8) | ((intBytes[2] & 0xff) << 16)
                | ((intBytes[3] & 0xff) << 24));
        return temp;
    }

    public static byte[] unZip(byte[] zippedData, int zippedSize) {
        // Inflates zlib data from the first zippedSize bytes into a growing buffer. Returns null
        // on DataFormatException; otherwise returns whatever was produced before the stream
        // finished or stopped needing more output.
        Inflater dec = new Inflater();
        dec.setInput(zippedData, 0, zippedSize);
        byte[] buff = new byte[256];
        ByteArrayOutputStream write = new ByteArrayOutputStream();
        try {
            // Each pass decodes up to 256 bytes; when nothing is produced and the inflater wants
            // more input or a preset dictionary, the loop stops instead of spinning, returning the
            // partial data.
            while (!dec.finished()) {
                int len = dec.inflate(buff, 0, 256);
                if (len > 0) {
                    write.write(buff, 0, len);
                } else if (dec.needsInput() || dec.needsDictionary()) {
                    break;
                }
            }
            buff = write.toByteArray();
        } catch (DataFormatException e) {
            e.printStackTrace();
            buff = null;
        } finally {
            // end() frees the inflater's native memory; it sits in finally so the error path
            // releases it too.
            dec.end();
            try {
                write.close();
            } catch (Exception e) {
            }
        }
        return buff;
    }

    private static Method getOverridePendingTransitionMethod() {
        Method m = null;
        try {
            m = android.app.Activity.class.getMethod("overridePendingTransition", new Class<?>[]{int.class,
                    int.class});
        } catch (Exception e) {
        }
        return m;
    }

    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity == null) {
            return;
        }
        activity.overridePendingTransition(0, 0);
    }

    public static void setStartActivitTransition(Activity activity) {
        overridePendingTransition(activity, R.anim.push_left_in, R.anim.anim_none);
    }

    public static void setFinishActivitTransition(Activity activity) {
        Util.overridePendingTransition(activity, 0, R.anim.push_right_out);
    }

    public static void setActivityPanelTransition(Activity activity) {
        Util.overridePendingTransition(activity, R.anim.options_panel_enter, R.anim.options_panel_out);
    }

    public static Spanned searchKeyWords2Html(String curr_str, String key_str) {

        // In night mode the highlight colour is darker. Every literal occurrence of key_str is
        // wrapped in a font tag with the HTML-escaped keyword, then the whole string goes through
        // Html.fromHtml. An empty keyword leaves the text unchanged.
        if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
            if (!key_str.equals("")) {
                curr_str = curr_str.replace(key_str, "<font color=#8C6726>" + TextUtils.htmlEncode(key_str) + "</font>");
            }
        } else {
            if (!key_str.equals("")) {
                curr_str = curr_str.replace(key_str, "<font color=#FFBC47>" + TextUtils.htmlEncode(key_str) + "</font>");
            }

        }
        return Html.fromHtml(curr_str);
    }

    public static SpannableString getStyleSearchKey(Context context, String title, String keyword , @ColorRes int color) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        // Returns null for an empty title. The highlight colour is resolved through ThemeManager
        // from a colour resource id.
        int colorHighLight = ThemeManager.getInstance().getColor(color);
        SpannableString styledText = new SpannableString(title);
        // 空关键字会使下面的查找原地循环
        if (!TextUtils.isEmpty(keyword) && title.contains(keyword)) {
            int start = 0;
            int index = 0;
            // Example title "abab", keyword "ab": the first search finds 0 and spans 0..2 with
            // index 2; the next finds 2 and spans 2..4; the third returns -1, which fails the
            // start >= index test and ends the loop. Matches do not overlap because the search
            // resumes at the end of the previous one.
            while (start > -1) {

                start = title.indexOf(keyword, index);

                if (start >= index) {
                    index = keyword.length() + start;
                    // Guards setSpan against an end past the title, which would throw
                    // IndexOutOfBoundsException.
                    if (index <= title.length()) {
                        styledText.setSpan(new BackgroundColorSpan(colorHighLight), start, index,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return styledText;
    }

    /**
     * 默认的des密钥
     */
    public static final String DESKEY = "YOUR_DES_KEY";

    /**
     * @param data 要加密的字节流
     * @param key  密钥
     * @return 加密结果，失败时为null
     */
    public static byte[] desEncrypt(byte[] data, String key) {
        // Builds a DES key from the key string's bytes in the default charset; DESKeySpec needs at
        // least 8 bytes and uses only the first 8. Mode and padding are the provider defaults for
        // "DES". Any failure, including a short key, is printed and null is returned.
        try {
            // DES算法要求有一个可信任的随机数源
            SecureRandom sr = new SecureRandom();
            // 从原始密匙数据创建DESKeySpec对象
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            // Cipher对象实际完成加密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
            // 正式执行加密操作
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param src 要解密的字节流
     * @param key 密钥
     * @return 解密结果，失败时为null
     */
    public static byte[] desDecrypt(byte[] src, String key) {
        // Mirror of desEncrypt with the same key derivation, so it must be given the same key
        // string and platform charset. Failures such as bad padding or a short key are swallowed
        // silently and null is returned.
        try {
            // DES算法要求有一个可信任的随机数源
            SecureRandom sr = new SecureRandom();
            // 从原始密匙数据创建DESKeySpec对象
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            // Cipher对象实际完成解密操作
            Cipher cipher = Cipher.getInstance("DES");
            // 用密匙初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
            // 正式执行解密操作
            return cipher.doFinal(src);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 装载驱动，返回已装载的类
     *
     * @param context
     * @param path
     * @param name
     * @return
     * @throws ClassNotFoundException
     */
    public static Class<?> loadPlug(Context context, String path, String name) throws Exception {
        // Optimised dex output goes under the app's private data directory in "classes/", which is
        // created on first use.
        String dexOutputDir = context.getApplicationInfo().dataDir + "/classes/";
        File dexOutputDirFile = new File(dexOutputDir);
        if (!dexOutputDirFile.exists()) {
            dexOutputDirFile.mkdirs();
        }

        // The app's own class loader is the parent, so loaded classes can resolve app and
        // framework classes. No native library path is given.
        DexClassLoader cl = new DexClassLoader(path, dexOutputDir, null, context.getClassLoader());

        Class<?> libProviderClazz = null;

        try {
            libProviderClazz = cl.loadClass(name);
        } catch (ClassNotFoundException e) {
            throw e;
        }

        return libProviderClazz;
    }

    /**
     * 将颜色转换为 E3 10 68 16 进制
     *
     * @param color 颜色值
     * @return 16进制字符串
     */
    public static String colorToString(int color) {
        // Concatenates red, green and blue as two-digit lowercase hex and drops alpha; 0xFFE31068
        // gives "e31068".
        String retner = "";
        String red = Integer.toHexString(Color.red(color));
        retner = red.length() < 2 ? ("0" + red) : red;

        String blue = Integer.toHexString(Color.blue(color));
        String green = Integer.toHexString(Color.green(color));
        retner += (green.length() < 2 ? ("0" + green) : green);
        retner += (blue.length() < 2 ? ("0" + blue) : blue);
        return retner;
    }

    /**
     * 获取数组资源的下标
     *
     * @param context
     * @param resId
     * @param codeId
     * @return string数据在arrays对应的下标
     */
    public static int getResArrayIndex(Context context, int resId, String codeId) {
        // Case-insensitive lookup of codeId in a string-array resource; returns -1 when absent or
        // when codeId is null.
        CharSequence[] codes = context.getResources().getTextArray(resId);
        int position = -1;

        if (codeId != null && codes != null) {

            for (int index = 0; index < codes.length; ++index) {
                if (codeId.equalsIgnoreCase(codes[index].toString())) {
                    position = index;
                    break;
                }
            }
        }

        return position;
    }

    /**
     * 获取数组资源的值
     *
     * @param context
     * @param resId
     * @return arrays中对应下标的string数据
     */
    public static String getResArrayValue(Context context, int resId, int index) {
        // No bounds check: an index outside the array throws ArrayIndexOutOfBoundsException.
        CharSequence[] codes = context.getResources().getTextArray(resId);
        String code = null;
        if (codes != null) {
            code = codes[index].toString();
        }
        return code;
    }

    /**
     * Current local date as a yyyyMMdd integer, so later dates compare numerically larger; the
     * same form getyyyyMMdd returns for an arbitrary time.
     */
    @SuppressWarnings("deprecation")
    public static int getCurrDate() {
        Date d = new Date();
        String date = DateFormat.format("yyyyMMdd", d).toString();
        return Integer.parseInt(date);
    }

    /**
     * True only when the text parses as a JSON object; a JSON array, plain text or null yields
     * false, and the parse error is printed.
     */
    public static boolean isJsonString(String str) {
        boolean result = false;
        try {
            Object obj = new JSONObject(str);
            if (obj != null) {
                result = true;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Compares against getCurrDate, so date must be in the same yyyyMMdd integer form.
     */
    public static boolean isToday(int date) {

        return getCurrDate() == date;
    }

    public static TimePassed getTimePassed(long time) {
        // Buckets elapsed time by fixed thresholds: under 1 minute, 10 minutes, 1 hour, 1 day, 7
        // days or 365 days. A time in the future gives a negative difference and falls into inMin.
        long passed = System.currentTimeMillis() - time;
        if (passed < 60000L) {
            return TimePassed.inMin;
        }
        if (passed < 600000L) {
            return TimePassed.inTenMin;
        }
        if (passed < 3600000L) {
            return TimePassed.inHour;
        }
        if (passed < 86400000L) {
            return TimePassed.inDay;
        }
        if (passed < 604800000L) {
            return TimePassed.inWeek;
        }
        // 365天
        if (passed < 31536000000L) {
            return TimePassed.inYear;
        }
        return TimePassed.outYear;
    }

    /**
     * Only the buckets up to inWeek get a relative label; inYear, outYear and any other value
     * print the absolute time as "yyyy-MM-dd HH:mm".
     */
    public static String getTimeString(TimePassed passed, long time) {
        String result;
        switch (passed) {
            case inMin:
                result = "一分钟内";
                break;
            case inTenMin:
                result = "十分钟内";
                break;
            case inHour:
                result = "一小时内";
                break;
            case inDay:
                result = "一天内";
                break;
            case inWeek:
                result = "一星期内";
                break;
            default:
                result = getTimeFormatStr(time, "yyyy-MM-dd HH:mm");
                break;
        }
        return result;
    }

    /**
     * Relative label for user content. Example: 5400 s ago gives 90 minutes, which is 1 hour, so
     * "1小时前". At 30 days or more it switches to month and day, and adds the year only when it
     * differs from the current year.
     */
    @VersionCode(10200)
    public static String getFormatTimeForUgc(long time) {
        long currentTime = System.currentTimeMillis();
        long seconds = (currentTime - time) / 1000L;
        String result;
        if (seconds < 60L) {
            result = "刚刚";
        } else {
            long minutes = seconds / 60L;
            if (minutes < 60L) {
                result = minutes + "分钟前";
            } else {
                long hours = minutes / 60L;
                if (hours < 24L) {
                    result = hours + "小时前";
                } else {
                    long days = hours / 24L;
                    if (days < 30L) {
                        result = days + "天前";
                    } else {
                        // Reuses one Calendar, first for the post time and then for now, to
                        // compare the two years.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(time);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DATE);
                        calendar.setTimeInMillis(currentTime);
                        int currentYear = calendar.get(Calendar.YEAR);
                        String monthDay = month + "月" + day + "日";
                        result = currentYear != year ? year + "年" + monthDay : monthDay;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 判断date是否为前天
     *
     * @param date
     * @return
     */
    public static boolean isBefYesterToday(int date) {
        return getCurrDate() == date + 2;
    }

    public static boolean isYesterToday(int date) {
        return getCurrDate() == date + 1;
    }

    public static boolean isYear(int date) {
        return getCurrDate() >= date + 360;
    }

    public static boolean isWeekly(int date) {

        return getCurrDate() == date + 7;
    }

    public static boolean isMinWeekly(int date) {

        return getCurrDate() <= date + 7;
    }

    public static boolean isMonth(int date) {

        return getCurrDate() == date + 30;
    }

    public static boolean isMinMonth(int date) {
        return getCurrDate() <= date + 30;
    }

    /**
     * 计算ab两点的距离
     *
     * @param a
     * @param b
     * @return
     */
    public static int calculateA2B(Point a, Point b) {
        // distance between ab = √[(yb-ya)²+(xb-xa)²]
        return (int) Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
    }

    /**
     * Ratio of x difference to y difference. Operands are promoted to float, so equal y values
     * give Infinity or NaN rather than an exception.
     */
    public static float calculateGradient(Point a, Point b) {
        return ((a.x - b.x) * 1f) / (a.y - b.y);
    }

    /**
     * 坐标逆变换
     *
     * @param curve matrix
     * @param curvA 输入为dest坐标 x,y，输出为src坐标 x,y
     */
    public static void reverseMapPoints(Matrix curve, float[] curvA) {
        // Inverts the affine part of the matrix (scale, skew, translate); perspective entries are
        // ignored. Example: scale 2 and translate x by 10, so a dest x of 30 maps back to (2*30 -
        // 2*10) / 4 = 10.
        float[] value = new float[9];
        curve.getValues(value);

        // [x, y, 1]' = [A1, A2, A5][x,y,1]'
        float A1 = value[Matrix.MSCALE_X];
        float A2 = value[Matrix.MSKEW_X];
        float A5 = value[Matrix.MTRANS_X];
        float A3 = value[Matrix.MSKEW_Y];
        float A4 = value[Matrix.MSCALE_Y];
        float A6 = value[Matrix.MTRANS_Y];

        // dest
        float x = curvA[0], y = curvA[1];
        // src
        float xs = (A4 * x - A2 * y - A4 * A5 + A2 * A6) / (A4 * A1 - A2 * A3);
        // Both coordinates share the determinant A1*A4 - A2*A3; a non-invertible matrix makes it 0
        // and the outputs Infinity or NaN.
        float ys = (A1 * y - A3 * x - A1 * A6 + A3 * A5) / (A4 * A1 - A2 * A3);

        curvA[0] = xs;
        curvA[1] = ys;
    }

    /**
     * sp转换为像素
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int sp2px(Context context, float pxValue) {
        // Rounds to nearest using scaledDensity, so the result follows the user's font scale; 14
        // sp at scaledDensity 2 gives 28.
        return (int) (pxValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * JPEG at quality 100, so transparency is lost. needRecycle frees the source bitmap right
     * after compression; the byte array is already in the stream, so it is unaffected.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Calls View.setLayerType(LAYER_TYPE_SOFTWARE, null) by reflection, which makes the view
     * render in software. Reflection failures are printed and ignored.
     */
    public static final void closeHardwareAccelerated(View view) {
        try {
            Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
            if (method != null) {
                Field field = View.class.getField("LAYER_TYPE_SOFTWARE");
                int live_type = field.getInt(null);
                method.invoke(view, live_type, null);
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * The same reflective call with LAYER_TYPE_HARDWARE, returning the view to a hardware layer.
     */
    public static final void OpenHardwareAccelerated(View view) {
        try {
            Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
            if (method != null) {
                Field field = View.class.getField("LAYER_TYPE_HARDWARE");
                int live_type = field.getInt(null);
                method.invoke(view, live_type, null);
            }
        } catch (Exception x) {
            x.printStackTrace();

        }
    }

    /**
     * 从Theme中获取颜色
     *
     * @param context
     * @param attr
     * @return
     */
    public static int getColorFromAttribute(Context context, int attr) {
        // Resolves a theme attribute to a colour; returns 0 for a null context, an unresolved
        // attribute or a type that is not a colour.
        int color = 0;
        if (context == null) {
            return color;
        }
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            theme.resolveAttribute(attr, value, true);
        }
        // Reference and string types are looked up by resourceId, which also covers
        // colour-state-list files; inline colour literals already hold the ARGB value in data.
        switch (value.type) {
            case TypedValue.TYPE_REFERENCE:
            case TypedValue.TYPE_STRING:
                color = context.getResources().getColor(value.resourceId);
                break;

            case TypedValue.TYPE_INT_COLOR_ARGB8:
            case TypedValue.TYPE_INT_COLOR_RGB8:
            case TypedValue.TYPE_INT_COLOR_ARGB4:
            case TypedValue.TYPE_INT_COLOR_RGB4:
                color = value.data;
                break;

            default:
                break;
        }

        return color;
    }

    /**
     * Convenience overload with no preference switch and no permission callbacks.
     */
    public final static boolean changeProtectEyesMIUILocal(boolean isChecked) {
        return changeProtectEyesMIUILocal(null, isChecked, null, null);
    }

    /**
     * MIUI手机需要额外的判断权限
     */
    public final static boolean changeProtectEyesMIUILocal(PreferenceSwitch switchDummy, boolean isChecked, Runnable onCancel, Runnable onDenied) {
        // Stays true on the runtime-permission and legacy paths, which report their outcome
        // through callbacks or not at all; only the MIUI and Flyme branches can return false.
        boolean hasOpen = true;

        // MIUI and Flyme are checked first, because on those systems the overlay grant is handled
        // through a dialog that leads to the app's system settings page; other systems use the
        // runtime overlay-permission request when supported, else switch directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isMIUI()) {
            String title = APP.getString(R.string.setting_miui_open_protect_eyes_title);
            String context = APP.getString(R.string.setting_miui_open_protect_eyes_text);
            hasOpen = applyProtectEyesWithSwitch(switchDummy, isChecked, title, context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isFlyme()) {
            String title = APP.getString(R.string.setting_flyme_open_protect_eyes_title);
            String context = APP.getString(R.string.setting_flyme_open_protect_eyes_text);
            hasOpen = applyProtectEyesWithSwitch(switchDummy, isChecked, title, context);
        } else if (PermissionUtils.isRuntimePermissionSupported()) {
            Util.updateProtectEyes(APP.getCurrActivity(), isChecked, true, onCancel, onDenied);

        } else {
            Util.changeProtectEyes(isChecked);
        }

        return hasOpen;
    }

    /**
     * Returns false when protection could not be enabled and a settings dialog was shown instead.
     * switchDummy is accepted but not read here.
     */
    private static boolean applyProtectEyesWithSwitch(PreferenceSwitch switchDummy, boolean isChecked, String title, String context) {
        boolean hasOpen;
        boolean storeValue = SPHelperTemp.getInstance().getBoolean("is_onpen_protect_eyes", false);
        // A stored "enabled" flag is cleared when the user enables protection but the overlay op
        // is no longer granted, so the dialog path is taken instead of starting the filter without
        // permission.
        if (storeValue && isChecked && !hasOverlayPermission()) {
            SPHelperTemp.getInstance().setBoolean("is_onpen_protect_eyes", false);
            storeValue = false;

        }
        if (!storeValue) {
            // Without the stored flag protection is switched off, without a toast, before the
            // dialog appears, so the filter is not left running.
            changeProtectEyes(false, false);

            // isProtectEyesDialogShown stops a second dialog while one is open; such repeat calls
            // return false without showing anything.
            if (isProtectEyesDialogShown) {
                return false;
            }

            isProtectEyesDialogShown = true;

            APP.showDialog(title, context, R.array.go_setting, new IDefaultFooterListener() {
                @Override
                public void onEvent(int what, Object param) {
                    // Only footer event code 11 opens the app's system details page; any event
                    // clears the shown flag below.
                    if (what == 11 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String pkg = APP.getCurrActivity().getPackageName();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", pkg, null);
                        intent.setData(uri);
                        APP.getCurrActivity().startActivity(intent);
                    }

                    isProtectEyesDialogShown = false;
                }

            }, true);

            hasOpen = false;
        } else {
            changeProtectEyes(isChecked);
            hasOpen = true;
        }
        return hasOpen;
    }

    /**
     * Guard shared by applyProtectEyesWithSwitch; set when its dialog opens and cleared from the
     * dialog's footer listener.
     */
    static boolean isProtectEyesDialogShown;

    /**
     * MIUI手机需要额外的判断权限
     */
    public final static void changeProtectEyesMIUI(boolean isChecked) {
        // Same as the three-argument form with no permission callbacks.
        changeProtectEyesMIUI(isChecked, null, null);

    }

    /**
     * Same branch order as changeProtectEyesMIUILocal, but returns nothing and uses
     * showProtectEyesDialog, which has no guard against a repeated dialog.
     */
    public final static void changeProtectEyesMIUI(boolean isChecked, Runnable onCancel, Runnable onDenied) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isMIUI()) {
            String title = APP.getString(R.string.setting_miui_open_protect_eyes_title);
            String context = APP.getString(R.string.setting_miui_open_protect_eyes_text);
            showProtectEyesDialog(isChecked, title, context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && isFlyme()) {
            String title = APP.getString(R.string.setting_flyme_open_protect_eyes_title);
            String context = APP.getString(R.string.setting_flyme_open_protect_eyes_text);
            showProtectEyesDialog(isChecked, title, context);

        } else if (PermissionUtils.isRuntimePermissionSupported()) {
            Util.updateProtectEyes(APP.getCurrActivity(), isChecked, true, onCancel, onDenied);
        } else {
            Util.changeProtectEyes(isChecked);
        }
    }

    /**
     * Same stored-flag logic as applyProtectEyesWithSwitch; the dialog's confirm opens the app's
     * system details page on KitKat and later.
     */
    private static void showProtectEyesDialog(boolean isChecked, String title, String context) {
        boolean storeValue = SPHelperTemp.getInstance().getBoolean("is_onpen_protect_eyes", false);
        if (storeValue && isChecked && !hasOverlayPermission()) {
            SPHelperTemp.getInstance().setBoolean("is_onpen_protect_eyes", false);
            storeValue = false;
        }

        if (!storeValue) {
            changeProtectEyes(false, false);
            // 设置
            APP.showDialog(title, context, R.array.go_setting, new IDefaultConfirmListener() {
                @Override
                public void onClick() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String pkg = APP.getCurrActivity().getPackageName();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", pkg, null);
                        intent.setData(uri);
                        APP.getCurrActivity().startActivity(intent);
                    }
                }
            }, true);
        } else {
            changeProtectEyes(isChecked);
        }
    }

    /**
     * @return 是否为魅族系统
     */
    public static boolean isFlyme() {
        // First call runs getprop for ro.flyme.published and caches the outcome in
        // mEFlymeSystemProperty; later calls only read the cached enum, so the property is queried
        // once per process.
        boolean bFlymeSystem = false;
        if (mEFlymeSystemProperty == EFlyMeSystemProperty.NONE) {
            String property = Util.getSystemProperty("ro.flyme.published");
            bFlymeSystem = !TextUtils.isEmpty(property);
            if (bFlymeSystem) {
                mEFlymeSystemProperty = EFlyMeSystemProperty.FLYME;
            } else {
                mEFlymeSystemProperty = EFlyMeSystemProperty.OTHER;
            }

        } else if (mEFlymeSystemProperty == EFlyMeSystemProperty.FLYME) {
            bFlymeSystem = true;
        }

        return bFlymeSystem;
    }

    /**
     * Tri-state caches for isMIUI and isFlyme: NONE means not yet checked. Being public static,
     * any code can reset them to force a new check.
     */
    public static EMiuiSystemProperty mEMiuiSystemProperty = EMiuiSystemProperty.NONE;
    public static EFlyMeSystemProperty mEFlymeSystemProperty = EFlyMeSystemProperty.NONE;

    /**
     * @return 是否为MIUI系统
     */
    public static boolean isMIUI() {
        // Same caching pattern as isFlyme, keyed on a non-empty ro.miui.ui.version.name; an empty
        // or missing property counts as not MIUI.
        boolean bMIUI = false;
        if (mEMiuiSystemProperty == EMiuiSystemProperty.NONE) {
            String property = Util.getSystemProperty("ro.miui.ui.version.name");
            bMIUI = !TextUtils.isEmpty(property);
            if (bMIUI) {
                mEMiuiSystemProperty = EMiuiSystemProperty.MIUI;
            } else {
                mEMiuiSystemProperty = EMiuiSystemProperty.OTHER;
            }

        } else if (mEMiuiSystemProperty == EMiuiSystemProperty.MIUI) {
            bMIUI = true;
        }

        return bMIUI;
    }

    /**
     * NONE marks "not probed yet" so a cached negative result (OTHER) can be told apart from an
     * unknown one.
     */
    public enum EMiuiSystemProperty {
        NONE, MIUI, OTHER;

        EMiuiSystemProperty() {
        }
    }

    public enum EFlyMeSystemProperty {
        NONE, FLYME, OTHER;

        EFlyMeSystemProperty() {
        }
    }

    // 检查悬浮窗权限（AppOps 24）
    private static boolean hasOverlayPermission() {
        // Before KitKat the AppOps check is unavailable and permission is assumed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        try {
            Context context = APP.getAppContext();
            AppOpsManager mAppOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // checkOp is called by reflection; a mode of 0 is AppOpsManager.MODE_ALLOWED, which
            // counts as granted.
            int mode = (Integer) method.invoke(mAppOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
            return mode == 0;
        } catch (Exception e) {
        }

        // Any reflection or service failure is treated as granted.
        return true;
    }

    /**
     * Switches with a toast.
     */
    public static final void changeProtectEyes(boolean isChecked) {
        changeProtectEyes(isChecked, true);
    }

    /**
     * The service is started or stopped and the toast shown only when the requested state differs
     * from the stored mProtectEyes; the config is written on every call either way.
     */
    public static final void changeProtectEyes(boolean isChecked, boolean showtoast) {
        // 只有选项不一样时候
        if (isChecked != ConfigMgr.getInstance().getReadConfig().mProtectEyes) {
            if (isChecked) {
                // 启动
                ScreenFilterService.start(APP.getAppContext());

                if (showtoast) {
                    APP.showToast(R.string.eyes_protect_start_title);
                }

            } else {
                // 结束
                ScreenFilterService.stop(APP.getAppContext());
                if (showtoast) {
                    APP.showToast(R.string.eyes_protect_stop_title);
                }

            }
        }
        // 保存选项改变
        ConfigMgr.getInstance().getReadConfig().changeProtectEyes(isChecked);
    }

    /**
     * Enabling needs the overlay permission: when requestOverlayPermission returns false nothing
     * changes here, and onCancel or onDenied report the outcome. Disabling applies directly.
     */
    public static final void updateProtectEyes(Context context, boolean protect, boolean show, Runnable onCancel, Runnable onDenied) {

        if (protect) {
            if (!PermissionUtils.requestOverlayPermission(context, onCancel, onDenied)) {
                return;
            }
        }
        changeProtectEyes(protect, show);
    }

    /**
     * Cached after the first successful lookup; 0 means "not yet read", so a failed lookup is
     * retried on the next call.
     */
    private static int statusBarHeight; // 状态栏高度

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public static int getStatusBarHeight() {
        // Reads the framework dimen status_bar_height by name; if it is missing, 0 is returned and
        // nothing is cached.
        if (statusBarHeight <= 0) {
            Resources resources = APP.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    /**
     * 获取状态栏高度
     */
    public static final int getStatusBarHeight(Activity activity) {
        // Uses the top of the window's visible display frame, which is the space the status bar
        // takes above the window; a null activity gives 0.
        int statusHeight = 0;
        if (activity != null) {
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            statusHeight = r.top;
        }
        return statusHeight;
    }

    public static final int getDialogShowHeight(Activity activity) {
        // Height of the visible display frame (bottom minus top), i.e. the window area not covered
        // by system bars.
        int statusHeight = 0;
        if (activity != null) {
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            statusHeight = r.bottom - r.top;
        }
        return statusHeight;
    }

    /**
     * @param m
     * @param n
     * @return 两个时间是否为同一天
     */
    public static boolean compareToday(long m, long n) {
        // Compares year, month and day of month in the device time zone through the deprecated
        // Date getters.
        Date date1 = new Date(m);
        Date date2 = new Date(n);
        if (date1.getYear() == date2.getYear() && date1.getDate() == date2.getDate()
                && date1.getMonth() == date2.getMonth()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 把时间转换成int yyyyMMdd形式
     *
     * @return
     */
    public static int getyyyyMMdd(long time) {
        // Formats in local time and parses the eight digits as an int.
        String date = DateFormat.format("yyyyMMdd", time).toString();
        return Integer.parseInt(date);
    }

    /**
     * 把时间转换成 yyyy-MM-dd 形式
     *
     * @return
     */
    public static String getyyyy_MM_dd(long time) {
        return DateFormat.format("yyyy-MM-dd", time).toString();
    }

    /**
     * 把时间转换成 yyyy-MM-dd hh:mm:ss 形式
     *
     * @return
     */
    public static String getyyyy_MM_dd_HH_mm_ss(long time) {
        return DateFormat.format("yyyy-MM-dd hh:mm:ss", time).toString();
    }

    /**
     * 获取时间的小时和分钟
     *
     * @return
     */
    public static String getHH_mm(long time) {
        // Hour without padding and minute padded to two digits, in the device time zone; 9 h 5 min
        // prints "9:05".
        Date d = new Date(time);
        int minute = d.getMinutes();
        return d.getHours() + ":" + (minute < 10 ? "0" + minute : minute);
    }

    public static void printStackTraceOnDebug() {
    }

    /**
     * 判断是否是apk debug模式
     */
    public static boolean isApkDebugable(Context context) {
        // Reads FLAG_DEBUGGABLE from the app's ApplicationInfo; any exception counts as not
        // debuggable.
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception ignore) {

        }
        return false;
    }

    /**
     * 写入文件
     *
     * @param filePath
     * @param content
     */
    @SuppressWarnings("resource")
    public static boolean writeString(String filePath, String content) {
        // Creates missing parent directories, then overwrites the file with content encoded in the
        // platform default charset. Returns false if creating or writing throws.
        File file = new File(filePath);
        File dirs = file.getParentFile();
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        FileOutputStream oupput = null;
        try {
            if (!file.exists()) {
                file.createNewFile(); // new FileOutputStream 会自动创建文件
            }
            oupput = new FileOutputStream(file);
            oupput.write(content.getBytes());
        } catch (Exception e) {
            return false;
        } finally {
            if (oupput != null) {
                try {
                    oupput.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    public static String readString(String filePath) {
        // Returns null for an empty path, a missing file, a directory, or a read error; otherwise
        // the UTF-8 text of the file.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String content = null;
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            try {
                content = Util.readString(new FileInputStream(file));
            } catch (IOException e) {
            }
        }
        return content;
    }

    public static String readString(InputStream is) throws IOException {
        // Decodes as UTF-8 in 2048-char chunks until end of stream. The stream is left open;
        // closing it is the caller's job.
        char[] buffer = new char[2048];
        Reader in = new InputStreamReader(is, "UTF-8");
        StringBuilder sb = new StringBuilder();
        while (true) {
            int len = in.read(buffer);
            if (len < 0)
                break;
            sb.append(buffer, 0, len);
        }
        return sb.toString();
    }

    public static String readJson(String path) {
        // Returns null for a missing or empty file and on any read error; otherwise the bytes
        // decoded as UTF-8.
        String json = null;
        try {
            File file = new File(path);
            if (file != null && file.exists()) { // 读取文件
                FileInputStream stream = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int length;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while ((length = stream.read(buffer, 0, 1024)) > 0) {
                    bytes.write(buffer, 0, length);
                }
                if (bytes.size() > 0) {
                    json = new String(bytes.toByteArray(), "UTF-8");
                }
                stream.close();
                return json;
            }
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Lowest byte of value becomes the first address byte, so 0x0100007F gives 127.0.0.1.
     */
    public static InetAddress intToInet(int value) {
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            bytes[i] = byteOfInt(value, i);
        }
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            // This only happens if the byte array has a bad length
            return null;
        }
    }

    /**
     * Null-safe close that swallows and prints anything thrown, so it can be called from finally
     * blocks.
     */
    public static void close(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void close(InputStream is) {
        if (is == null) {

            return;

        }

        try {

            is.close();

        } catch (Throwable t) {

            t.printStackTrace();

        }

    }

    /**
     * General form for any Closeable, with the same null check and swallowed errors.
     */
    public static void close(Closeable io) {
        if (io == null) {
            return;
        }
        try {
            io.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 获取系统属性
     *
     * @param property
     * @return
     */
    public static String getSystemProperty(String property) {
        // Runs the getprop shell command and returns its first output line. An unset property
        // gives an empty line; an IO failure gives null. Each call starts a process, which is why
        // isMIUI and isFlyme cache the result.
        String retValue = null;
        BufferedReader is = null;
        String line = null;
        try {
            Process pro = Runtime.getRuntime().exec("getprop " + property);
            is = new BufferedReader(new InputStreamReader(pro.getInputStream()), 4096);
            line = is.readLine();
            if (is != null) {
                is.close();
            }
            retValue = line;
        } catch (IOException e) {
            retValue = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                }
            }
        }
        return retValue;

    }

    /**
     * Window position of the view with y reduced by the menu header height IMenu.MENU_HEAD_HEI.
     */
    public static final int[] determinPositionInWindow(View currView) {

        int position[] = new int[2];
        currView.getLocationInWindow(position);
        position[1] -= IMenu.MENU_HEAD_HEI;
        return position;
    }

    public static void setContentDesc(Preference v, CharSequence text) {
    }

    /**
     * Null-safe wrapper around setContentDescription.
     */
    public static void setContentDesc(View v, CharSequence text) {
        if (v != null) {
            v.setContentDescription(text);
        }
    }

    /**
     * @param c
     * @return 是否为 'A' 到 'z' 之间的字符
     */
    public final static boolean inWords(char c) {
        // Checks the raw char range, which includes the six ASCII punctuation characters between
        // 'Z' and 'a'.
        return (c >= 'A' && c <= 'z');
    }

    /**
     * 判断是否还有导航条
     *
     * @param context
     * @return
     */
    public static boolean hasNavigationBar(Context context) {
        // Compares the display's reported height with the hidden getRawHeight; a difference means
        // system decoration takes space. A null display or any reflection failure is treated as
        // having a bar.
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = systemService.getDefaultDisplay();
        if (d == null) {
            return true;
        }
        int a = d.getHeight();
        try {
            Method method = d.getClass().getMethod("getRawHeight");
            method.setAccessible(true);
            int b = (Integer) method.invoke(d);
            return b != a;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 得到BottomStatus高度
     *
     * @param context
     * @return
     */
    public static int getBottomStatusHeight(Context context) {
        // The reflective getRealMetrics method is looked up once and kept in realMetricsMethod for
        // later calls.
        if (realMetricsMethod == null) {
            try {
                Class<?> displayClass = Class.forName("android.view.Display");
                realMetricsMethod = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Real screen height minus the app's display height; returns 0 if the method is
        // unavailable or anything throws.
        int totalHeight = 0;
        try {
            if (realMetricsMethod != null) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int contentHeight = displayMetrics.heightPixels;
                WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display d = systemService.getDefaultDisplay();
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                realMetricsMethod.invoke(d, realDisplayMetrics);
                int realContentHeight = realDisplayMetrics.heightPixels;
                totalHeight = realContentHeight - contentHeight;

            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return totalHeight;
    }

    /**
     * Cache for Display.getRealMetrics, filled on the first getBottomStatusHeight call.
     */
    private static Method realMetricsMethod;

    /**
     * Timestamp of the last doubleClickFilter call.
     */
    private static long lastDoubleClickTime = 0;

    /**
     * 过滤一定时间内的重复点击事件
     *
     * @param delayTime
     * @return
     */
    public static boolean doubleClickFilter(long delayTime) {
        // A delayTime of 0 means the 500 ms default. The timestamp is updated on every call,
        // filtered or not, so steady taps faster than the window keep being filtered; e.g. taps at
        // 0, 300 and 600 ms: the second and third return true.
        long currentTime = System.currentTimeMillis();
        if (delayTime == 0) {
            delayTime = 500;
        }
        long divide = currentTime - lastDoubleClickTime;
        boolean needFilter = false;
        if (divide <= delayTime) {
            needFilter = true;
        }
        lastDoubleClickTime = currentTime;
        return needFilter;
    }

    /**
     * Searches the class and then each superclass for a declared field, so a subclass field
     * shadows one of the same name higher up. The first match is made accessible; null when none
     * is found or cls is null.
     */
    public static Field getFieldInClass(Class cls, String field) {
        if (cls == null) {
            return null;
        }
        Field v = null;
        while (v == null && cls != null) {
            try {
                v = cls.getDeclaredField(field);
                if (v != null) {
                    try {
                        v.setAccessible(true);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }

            if (v == null) {
                cls = cls.getSuperclass();
            }
        }

        return v;
    }

    /**
     * 通过反射获取某个类的字段值
     *
     * @param obj
     * @param field
     * @return
     */
    public static Object getField(Object obj, String field) {
        // Same hierarchy search as getFieldInClass, starting from the object's runtime class;
        // returns the field's value, or null when the field is missing or cannot be read.
        if (obj == null) {
            return null;
        }
        Field v = null;
        Class cls = obj.getClass();
        while (v == null && cls != null) {
            try {
                v = cls.getDeclaredField(field);
                if (v != null) {
                    try {
                        v.setAccessible(true);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }

            if (v == null) {
                cls = cls.getSuperclass();
            }
        }

        if (v != null) {
            try {
                return v.get(obj);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 设置某个类的字段值
     *
     * @param obj
     * @param field
     * @param newValue
     */
    public static void setField(Object obj, String field, Object newValue) {
        // Sets the first field found walking up from the runtime class. A missing field is
        // reported to System.err and otherwise ignored.
        if (obj == null || TextUtils.isEmpty(field))
            return;
        Field v = null;
        Class cls = obj.getClass();
        while (v == null && cls != null) {
            try {
                v = cls.getDeclaredField(field);
                if (v != null) {
                    try {
                        v.setAccessible(true);
                    } catch (Throwable t) {
                    }
                }
            } catch (Throwable t) {
            }

            if (v == null) {
                cls = cls.getSuperclass();
            }
        }

        if (v != null) {
            try {
                v.set(obj, newValue);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            System.err.print(field + " is not found in " + obj.getClass().getName());
        }
    }

    /**
     * 设置类及其所有父类中声明的同名字段值
     *
     * @param obj
     * @param fieldName
     * @param newValue
     */
    public static void setFieldAllClass(Object obj, String fieldName, Object newValue) {
        // Unlike setField, continues up the whole hierarchy and assigns every field with that
        // name, including shadowed ones in superclasses. Errors per class are swallowed so one
        // failure does not stop the walk.
        if (obj == null || TextUtils.isEmpty(fieldName))
            return;
        Class cls = obj.getClass();
        while (cls != null) {
            try {
                Field v = cls.getDeclaredField(fieldName);
                if (v != null) {
                    v.setAccessible(true);
                    v.set(obj, newValue);
                }
            } catch (Throwable t) {
            }
            cls = cls.getSuperclass();
        }
    }

    /**
     * 以R.layout id替换某个View
     *
     * @param originView
     * @param newViewResId
     */
    public static void replaceView(View originView, int newViewResId) {
        // Swaps the view for a freshly inflated layout at the same child index, reusing the old
        // view's LayoutParams when present. Detached views or parents that are not ViewGroups are
        // left untouched.
        if (originView == null) {
            return;
        }
        ViewParent p = originView.getParent();
        if (p == null) {
            return;
        }
        if (!(p instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) p;
        LayoutInflater inflater = LayoutInflater.from(originView.getContext());
        // Inflating with the parent but attachToRoot false creates LayoutParams of the parent's
        // type without adding the view yet.
        View newView = inflater.inflate(newViewResId, parent, false);
        int index = parent.indexOfChild(originView);
        // removeViewInLayout skips the layout request; the following addView requests layout
        // anyway.
        parent.removeViewInLayout(originView);
        ViewGroup.LayoutParams params = originView.getLayoutParams();
        if (params != null) {
            parent.addView(newView, index, params);
        } else {
            parent.addView(newView, index);
        }
    }

    /**
     * Same swap for an existing view; newView must not already have a parent, or addView throws
     * IllegalStateException.
     */
    public static void replaceView(View originView, View newView) {
        if (originView == null) {
            return;
        }
        ViewParent p = originView.getParent();
        if (p == null) {
            return;
        }
        if (!(p instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) p;
        int index = parent.indexOfChild(originView);
        parent.removeViewInLayout(originView);
        ViewGroup.LayoutParams params = originView.getLayoutParams();
        if (params != null) {
            parent.addView(newView, index, params);
        } else {
            parent.addView(newView, index);
        }
    }

    /**
     * 从GZIP文件中读取数据
     *
     * @param filename
     * @return
     */
    public static String readGzipData(String filename) {
        // Reads the whole file, then decompresses with ZipUtil.unzip and decodes UTF-8. A missing
        // file gives ""; any failure deletes the file so a corrupt cache is not read again, and
        // also gives "".
        File file = new File(filename);
        BufferedInputStream input = null;
        ByteArrayOutputStream out = null;
        String data = "";
        try {
            if (!file.exists()) {
                return data;
            }
            byte[] buffer = new byte[4096];
            int length;
            input = new BufferedInputStream(new FileInputStream(file));
            out = new ByteArrayOutputStream();
            while ((length = input.read(buffer, 0, 4096)) > 0) {
                out.write(buffer, 0, length);
            }
            if (out.size() > 0) {
                data = new String(ZipUtil.unzip(out.toByteArray()), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
            data = "";
        } finally {
            FILE.close(input);
            FILE.close(out);
        }
        return data;
    }

    /**
     * 将数据写入GZIP文件
     *
     * @param filename
     * @param data
     */
    public static void saveGzipData(String filename, String data) {
        // Blank data is not written, leaving any existing file in place. Otherwise the old file is
        // deleted and recreated with gzip-compressed UTF-8; on failure the partial file is
        // removed.
        if (StringUtil.isBlank(data)) {
            return;
        }
        File file = new File(filename);
        BufferedOutputStream out = null;
        try {
            byte[] buffer = ZipUtil.gzip(data.getBytes("UTF-8"));
            if (file.exists()) {
                file.delete();
            }
            if (file.createNewFile()) {
                out = new BufferedOutputStream(new FileOutputStream(file));
                out.write(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } finally {
            FILE.close(out);
        }
    }

    /**
     * 在url中增加参数
     *
     * @param url   被增加的url
     * @param param 增加的参数,如param=1
     * @return 增加参数后的url
     */
    public static String pinUrlParam(String url, String param) {
        // Appends with "&" when the url already has "?", else with "?"; "page?x=1" plus "y=2"
        // gives "page?x=1&y=2". An empty url yields null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.indexOf('?') >= 0 ? url + "&" + param : url + "?" + param;
    }

    /**
     * 替换url中的指定参数
     */
    public static String replaceUrlParam(String url, String param, String value) {
        // If param appears anywhere in the url, every "param=..." run up to the next "&" is
        // replaced through a regex built from param; otherwise the pair is appended with
        // pinUrlParam. E.g. ("page?id=1&n=2", "n", "5") gives "page?id=1&n=5".
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (TextUtils.isEmpty(param) || TextUtils.isEmpty(value)) {
            return url;
        }

        if (url.contains(param)) {
            String finalParam = param + "=" + value;
            String finalPattern = "(" + param + "=[^&]*" + ")";
            url = url.replaceAll(finalPattern, finalParam);
            return url;
        } else {
            return pinUrlParam(url, param + "=" + value);
        }
    }

    /**
     * Calls the hidden Activity.convertFromTranslucent by reflection on KitKat and later; all
     * errors are swallowed.
     */
    public static void convertActivityFromTranslucent(final Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return;
            }
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);

        } catch (Throwable t) {
        }
    }

    /**
     * Finds the nested TranslucentConversionListener type by name, then calls the hidden
     * convertToTranslucent, whose signature gained an ActivityOptions parameter from Lollipop;
     * null is passed for each argument.
     */
    public static void convertActivityToTranslucent(final Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return;
            }

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                        translucentConversionListenerClazz);
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null});
            } else {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                        translucentConversionListenerClazz, ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * 仅用于 android 5.0 的非 MIUI 系统
     */
    public static void setPopupWindowLayoutType(Object obj, int layoutType) {
        // Calls PopupWindow's setWindowLayoutType by reflection only on API 21 and when not on
        // MIUI; errors are logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && !isMIUI()) {
            try {
                Method m = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
                m.setAccessible(true);
                m.invoke(obj, layoutType);
            } catch (Throwable t) {
                LOG.E("setPopupWindowLayoutType", "setPopupWindowLayoutType", t);
            }
        }
    }

    /**
     * Centres f on 0 and scales by 0.3*pi/2 before taking the sine; f 0.5 gives 0 and f 1 gives
     * sin(0.2356), about 0.233.
     */
    public static float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /**
     * 限制TextView可以输入的长度
     */
    public static void limitInputLength(TextView mBindPhoneNum, final int maxLenghth) {
        // Replaces every filter already on the view with a single length cap.
        InputFilter lengthfilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 删除等特殊字符，直接返回
                if ("".equals(source.toString())) {
                    return null;
                }
                String dstr = dest.toString();
                // keep is how many new chars fit once the replaced range is removed. Example: max
                // 11, existing length 10, nothing selected, typing "123": keep = 1, so only "1" is
                // accepted.
                int keep = maxLenghth - (dstr.length() - (dend - dstart));

                if (keep <= 0) {
                    //保留数为0时，不允许输入
                    return "";
                } else if (keep >= end - start) {
                    return null;// keep original
                } else {
                    keep += start;

                    // If the cut would split a surrogate pair, the high surrogate is dropped as
                    // well; if nothing remains, the input is rejected.
                    if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                        --keep;
                        if (keep == start) {
                            return "";
                        }
                    }
                    return source.subSequence(start, keep);
                }
            }
        };
        mBindPhoneNum.setFilters(new InputFilter[]{lengthfilter});
    }

    /**
     * @param o
     * @return hashCode转换为String，防止Object为null
     */
    public static String hashCode(Object o) {
        // Never null: a null object gives "" instead of throwing.
        return o == null ? "" : String.valueOf(o.hashCode());
    }

    /**
     * 查找函数
     *
     * @param cls            类
     * @param field          函数名
     * @param parameterTypes 参数
     * @return
     */
    public static Method getMethod(Class cls, String field, Class... parameterTypes) {
        // Hierarchy walk like getFieldInClass, but for a declared method with the exact parameter
        // types; the first match is made accessible.
        if (cls == null) {
            return null;
        }
        Method v = null;
        while (v == null && cls != null) {
            try {
                v = cls.getDeclaredMethod(field, parameterTypes);
                if (v != null) {
                    try {
                        v.setAccessible(true);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }

            if (v == null) {
                cls = cls.getSuperclass();
            }
        }

        return v;
    }

    /**
     * Lazily fetched from the application context and shared by showSoftKeyboard and
     * hideSoftKeyboard.
     */
    static InputMethodManager inputMethodManager;

    /**
     * @param edit
     * @param force 首次弹出失败时延迟重试
     */
    public static void showSoftKeyboard(final View edit, boolean force) {
        // Requests the keyboard at once; with force, a failed request is retried once 200 ms later
        // after requesting focus on the view. Runtime exceptions from the input service are
        // ignored.
        if (edit == null) {
            return;
        }

        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) APP.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        try {
            boolean showSuc = inputMethodManager.showSoftInput(edit, 0);
            if (force && !showSuc) {
                edit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edit.requestFocus();
                        inputMethodManager.showSoftInput(edit, 0);
                    }
                }, 200);
            }
        } catch (RuntimeException ex) {

        }
    }

    /**
     * Hides only while the input method is active, using the given view's window token.
     */
    public static void hideSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) APP.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 是否处于前台
     */
    public static boolean isAppOnForeground() {
        // Lollipop and later use the process list, earlier versions the top task; either way the
        // result is compared with this app's package name.
        String packageName = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            packageName = getForegroundProcessName(APP.getAppContext());
        } else {

            packageName = getForegroundPackageLegacy(APP.getAppContext());

        }

        return !TextUtils.isEmpty(packageName) && packageName.equals(APP.getAppContext().getPackageName());

    }

    /**
     * for Android 5.0以上
     *
     * @param context
     * @return
     */
    private static final String getForegroundProcessName(Context context) {
        // Returns the first process whose importance is foreground, visible or the literal 150.
        // The result is a process name, which equals the package name only for the main process.
        if (context == null) {
            return null;
        }
        ActivityManager mActivityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = mActivityManager.getRunningAppProcesses();
        if (pids == null) {
            return null;
        }

        for (int i = 0; i < pids.size(); i++) {
            ActivityManager.RunningAppProcessInfo info = pids.get(i);
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    || info.importance == 150) {
                return info.processName;
            }
        }

        return null;
    }

    /**
     * Workaround for API LEVEL < 21
     *
     * @param context
     * @return
     */
    @SuppressWarnings("deprecation")
    private static final String getForegroundPackageLegacy(Context context) {
        // Needs the getRunningTasks permission; a SecurityException is logged and yields null.
        if (context == null) {
            return null;
        }

        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runtaskForeground = null;
        try {
            runtaskForeground = am.getRunningTasks(1);
        } catch (SecurityException securityException) {
            LOG.E(TAG, "getForegroundPackageNameBelowSDK5 error");
        }

        if (runtaskForeground != null && runtaskForeground.size() > 0) {
            ComponentName componentFore = runtaskForeground.get(0).baseActivity;
            if (componentFore != null) {
                return componentFore.getPackageName();
            }
        }

        return null;
    }

    /**
     * Below 10000 returns the number itself; up to 100 million returns units of 10000 with one
     * truncated decimal, e.g. 123456 gives "12.3w+" and 120000 gives "12w+". Larger values give a
     * fixed cap string.
     */
    public static String getFormatNum(int num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        if (num < 100000000) {
            int wan = num / 10000;
            int wan_left = (num % 10000) / 1000;
            if (0 == wan_left) {
                return wan + "w+";
            } else {
                return wan + "." + wan_left + "w+";
            }
        }
        return "9999.9w+";
    }

    /**
     * Null and empty both count as "null".
     */
    public static boolean isNull(Collection<?> lists) {
        if (lists == null || lists.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule for maps.
     */
    public static boolean isNull(Map<?, ?> lists) {
        if (lists == null || lists.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否为空或者"null"
     *
     * @param pamaras
     * @return
     */
    public static boolean equalsNull(String pamaras) {
        // True for null, empty, or the literal "null" in all lower or all upper case.
        return TextUtils.isEmpty(pamaras) || pamaras.equals("null") || pamaras.equals("NULL");
    }

    /**
     * -1 means no click recorded yet, so the first inQuickClick call is never counted as quick.
     */
    private static long lastQuickClickTime = -1;

    /**
     * 判断点击时间间隔按钮是否快速点击
     */
    public static boolean inQuickClick() {
        // Uses the default 500 ms interval.
        return inQuickClick(INTERVAL);
    }

    /**
     * Default window for inQuickClick, in milliseconds.
     */
    public static final long INTERVAL = 500;// 判断间隔时间间隔

    /**
     * 判断点击时间间隔按钮是否快速点击
     */
    public static boolean inQuickClick(long quickInterval) {
        // Counts as quick only when the time since the last call is positive and under the
        // interval, so a clock that moved backwards is not treated as quick. The timestamp is
        // replaced on every call.
        boolean isQuickClick = false;

        if (System.currentTimeMillis() - lastQuickClickTime > 0 && System.currentTimeMillis()
                - lastQuickClickTime < quickInterval) {
            isQuickClick = true;
        }

        lastQuickClickTime = System.currentTimeMillis();

        return isQuickClick;

    }

    /**
     * 重置最后点击时间
     */
    public static void resetLastClickTime() {
        // Stamps the current time, so the next inQuickClick within the interval reports quick.
        lastQuickClickTime = System.currentTimeMillis();

    }

    /**
     * 存储是否不可用
     */
    public static boolean toastSdcard() {
        // Returns true when storage cannot be used, after showing a toast that names the reason:
        // card unavailable, or not enough free space.
        boolean notAvailable;
        if (!StorageUtils.isSdCardAvailable()) {
            notAvailable = true;
            ZYToast.Toast(R.string.tip_sdcard_error);
        } else if (!StorageUtils.hasEnoughFreeSpace()) {
            notAvailable = true;
            ZYToast.Toast(R.string.storage_not_min_freeSpcae);
        } else {
            notAvailable = false;
        }
        return notAvailable;
    }

    // 去除白色色调,R、G、B 通道各乘以约0.4
    public static ColorMatrixColorFilter getNightModeColorFilter() {
        // Scales each of R, G and B by just under 0.4 with no offset, keeping alpha unchanged; the
        // same factor getNightColor applies to single colours.
        final ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{0.39999998f, 0f, 0f, 0f, 0f, 0f, 0.39999998f, 0f, 0f, 0f, 0f, 0f,
                0.39999998f, 0f, 0f, 0f, 0f, 0f, 1f, 0f});
        return new ColorMatrixColorFilter(colorMatrix);
    }


    /**
     * Epoch seconds, truncated.
     */
    public static long currentTimeSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Buckets produced by getTimePassed and read by getTimeString.
     */
    public enum TimePassed {
        inMin, inTenMin, inHour, inDay, inWeek, inMonth, inYear, outYear;

        TimePassed() {
        }
    }

    /**
     * Android4.2 版本禁用辅助功能
     */
    public static void disableAccessibility(Context context) {
        // Runs only on API 17 with an enabled AccessibilityManager, calling its hidden setState(0)
        // by reflection; failures are swallowed.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context == null) {
                return;
            }

            try {
                AccessibilityManager mManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (!mManager.isEnabled()) {
                    return;
                }

                Class<?> clazzServiceManager = mManager.getClass();
                Method setStateMethod = clazzServiceManager.getDeclaredMethod("setState", int.class);
                setStateMethod.setAccessible(true);
                setStateMethod.invoke(mManager, 0);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * MZ 高度
     *
     * @return
     */
    public static int getMZSmartBarHeight() {
        // Only for brands reported as "Meizu" below Lollipop. When the mz_smartbar_auto_hide
        // setting is not 1, the height is read from a hidden framework dimension by reflection;
        // otherwise 0.
        int result = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            String manufacturer = DeviceInfor.mBrand != null ? DeviceInfor.mBrand : Build.BRAND;
            if ("Meizu".equals(manufacturer)) {
                try {
                    int isAutoHide = Settings.System.getInt(APP.getAppContext().getContentResolver(),
                            "mz_smartbar_auto_hide", 0);
                    boolean hasSmartBar = (isAutoHide == 1);
                    if (hasSmartBar == false) {
                        Class<?> c = Class.forName("com.android.internal.R$dimen");
                        Object o = c.newInstance();
                        Field field = c.getField("mz_action_button_min_height");
                        int height = Integer.parseInt(field.get(o).toString());
                        result = APP.getAppContext().getResources().getDimensionPixelSize(height);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Queries the DATA column of the content URI; exactly one row is required. Errors are printed
     * and null is returned, and the cursor is closed in finally.
     */
    public static String parseUriFile(Context context, Uri uri) {
        Cursor cur = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cur = context.getContentResolver().query(uri, proj, null, null, null);
            String path = null;
            int count = cur != null ? cur.getCount() : 0;
            // Zero rows and several rows are both turned into FileNotFoundException, which the
            // catch converts to a null result.
            if (count != 1) {
                if (count == 0) {
                    throw new FileNotFoundException("No entry for " + uri);
                }
                throw new FileNotFoundException("Multiple items at " + uri);
            }

            cur.moveToFirst();
            int i = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = i >= 0 ? cur.getString(i) : null;
            if (path == null) {
                throw new FileNotFoundException("Column _data not found.");
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cur);
        }
        return null;
    }

    /**
     * Resolves a content URI to a local path: use the provider's DATA path if that file exists;
     * otherwise copy the content into desFolder under its display name. If the query fails, fall
     * back to parsing the provider's FileProvider path configuration.
     */
    public static String parseAndCopyUriFile(Context context, Uri uri, String desFolder) {
        String desFilePath;
        String uriString;
        Cursor cur = null;
        try {
            // Grants this app read access to the URI for the query and copy; each successful
            // return revokes it again.
            context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cur = context.getContentResolver().query(uri, null, null, null, null);
            int count = (cur != null) ? cur.getCount() : 0;
            if (count != 1) {
                if (count == 0) {
                    throw new FileNotFoundException("No entry for " + uri);
                }
                throw new FileNotFoundException("Multiple items at " + uri);
            }

            cur.moveToFirst();
            uriString = null;
            int i = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (i >= 0) {
                uriString = cur.getString(i);
            }
            if (FILE.isExist(uriString)) {
                context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return uriString;
            }

            int displayNameIndex = cur.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            String displayName = null;
            if (displayNameIndex >= 0) {
                displayName = cur.getString(displayNameIndex);
            }
            if (displayName != null) {
                // Only the last path segment of the display name is kept, and "." or ".." are
                // discarded, so the copy cannot land outside desFolder.
                displayName = new File(displayName).getName();
                if (".".equals(displayName) || "..".equals(displayName)) {
                    displayName = null;
                }
            }

            // Without a usable display name, the DATA path itself becomes the copy target.
            if (!TextUtils.isEmpty(displayName)) {
                desFilePath = desFolder + displayName;
                uriString = desFilePath;
            } else {
                desFilePath = uriString;
            }

            // A previously copied file with the same name is reused rather than copied again.
            if (FILE.isExist(uriString)) {
                context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return uriString;
            }
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FILE.copy(inputStream, desFilePath);
            context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uriString;
        } catch (Exception e1) {
            // 查询失败时改从FileProvider的路径配置中查找
        } finally {
            close(cur);
        }

        //从适配内容提供器中获取
        HashMap<String, String> rootMap = getRootFileMap(context, uri);
        // Fallback: the first path segment is the FileProvider root name and the rest is the file
        // path under that root.
        String uriPath = uri.getPath();
        // Example: "/files/book/a.txt" gives tag "files" and relative "/book/a.txt", joined onto
        // the directory mapped for "files".
        int pos = uriPath.indexOf("/", 1);
        String tag = uriPath.substring(1, pos); // 标记
        String rootPath = rootMap.get(tag); // 目录映射

        // A missing tag gives a null root, and File then treats the remainder as an absolute path.
        File file = new File(rootPath, uriPath.substring(uriPath.indexOf("/", 1)));
        if (file != null && file.exists() && file.isFile()) {
            desFilePath = desFolder + file.getName();
            if (!FILE.isExist(desFilePath)) {
                FILE.copy(file.getAbsolutePath(), desFilePath);
            }
            return desFilePath;
        }
        return null;
    }

    /**
     * Reads the FILE_PROVIDER_PATHS meta-data of the provider that owns the URI authority (flag
     * 128 is PackageManager.GET_META_DATA) and maps each path name to its canonical directory.
     * Parse errors are swallowed, so the map may be partly filled.
     */
    public static HashMap<String, String> getRootFileMap(Context context, Uri uri) {
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(uri.getHost(), 128);
        XmlResourceParser xmlResourceParser = provider.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
        HashMap<String, String> modelMap = null;
        try {
            int eventType = xmlResourceParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The map is created at START_DOCUMENT, so a parser that never reports
                        // that event leaves it null.
                        modelMap = new HashMap<String, String>();
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = xmlResourceParser.getName();
                        String path = xmlResourceParser.getAttributeValue(null, "path");
                        String tag = xmlResourceParser.getAttributeValue(null, "name");
                        if ("root-path".equalsIgnoreCase(tagName)) {
                            modelMap.put(tag, new File("/", path).getCanonicalPath());
                        } else if ("files-path".equalsIgnoreCase(tagName)) {
                            // App-private roots are built from this app's directories with its
                            // package name replaced by the provider's, pointing at the provider
                            // app's copy of the same folder.
                            modelMap.put(tag, new File(context.getFilesDir().getAbsolutePath().replace(context.getPackageName(), provider.applicationInfo.packageName), path).getCanonicalPath());
                        } else if ("cache-path".equalsIgnoreCase(tagName)) {
                            modelMap.put(tag, new File(context.getCacheDir().getAbsolutePath().replace(context.getPackageName(), provider.applicationInfo.packageName), path).getCanonicalPath());
                        } else if ("external-path".equalsIgnoreCase(tagName)) {
                            modelMap.put(tag, new File(Environment.getExternalStorageDirectory(), path).getCanonicalPath());
                        } else if ("external-cache-path".equalsIgnoreCase(tagName)) {
                            modelMap.put(tag, new File(context.getExternalCacheDir().getAbsolutePath().replace(context.getPackageName(), provider.applicationInfo.packageName), path).getCanonicalPath());
                        } else if ("external-files-path".equalsIgnoreCase(tagName)) {
                            modelMap.put(tag, new File(context.getExternalFilesDir(null).getAbsolutePath().replace(context.getPackageName(), provider.applicationInfo.packageName), path).getCanonicalPath());
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlResourceParser.next();
            }

        } catch (Throwable e) {

        }
        return modelMap;
    }

    /**
     * Treats everything after the first path segment as a path from the filesystem root, decoded
     * and canonicalised. Example: "/root/sdcard/a.txt" resolves to "/sdcard/a.txt". Failures are
     * printed and null is returned.
     */
    public static String parseUriByFileProviderRoot(Uri uri) {
        String text = null;
        try {
            String path = uri.getEncodedPath();
            final int splitIndex = path.indexOf('/', 1);
            path = Uri.decode(path.substring(splitIndex + 1));
            final File root = new File("/");
            if (root == null) { // 找不到映射目录
                throw new IllegalArgumentException("Unable to find configured root for " + uri);
            }
            File file = new File(root, path);
            try {
                file = file.getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file); // 找不到映射的canonicalPath
            }

            // 实际地址不在映射目录内
            if (!file.getPath().startsWith(root.getPath())) {
                // Rejects a canonical path that does not start with the root path.
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
            return file.getAbsolutePath();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return text;
    }

    /**
     * 取哪些评论是服务器返回的，哪些是本地的
     *
     * @param big
     * @param min
     * @return
     */
    public static List<IdeaBase> getDifferent(List<IdeaBase> big, List<IdeaBase> min) {
        // Returns the items of min whose id is absent from big, in min's order. If either list is
        // empty, the other list object itself is returned. Example: big ids {1,2}, min ids {2,3}
        // gives the item with id 3.
        if (big == null || big.size() == 0) {
            return min;
        }

        if (min == null || min.size() == 0) {
            return big;
        }

        List<IdeaBase> list = new ArrayList<IdeaBase>();
        Map<String/* id */, Integer> swapMap = new HashMap<String, Integer>();
        Map<String/* id */, Integer> bigMap = new HashMap<String, Integer>(
                big.size());

        for (IdeaBase idea : big) {
            bigMap.put(idea.getId(), 1);
        }

        for (int i = 0; i < min.size(); i++) {
            if (bigMap.get(min.get(i).getId()) == null) {
                swapMap.put(min.get(i).getId(), 1);
            }
        }

        for (int i = 0; i < min.size(); i++) {
            if (swapMap.get(min.get(i).getId()) != null) {
                list.add(min.get(i));
            }
        }

        return list;
    }

    /**
     * Sorts in place by likeNum, highest first.
     */
    public static void sortServerIdeaBeanList(ArrayList<IdeaComment> list) {
        Collections.sort(list, new Comparator<IdeaBase>() {
            public int compare(IdeaBase arg0, IdeaBase arg1) {
                return arg1.likeNum - arg0.likeNum;
            }

        });
    }

    /**
     * 为null时仅在原内容非空时清空，避免不必要的刷新
     */
    public static void setText(TextView tv, String content) {
        // Skips setText when nothing would change: a null content only clears a non-empty view,
        // and a non-null content is compared with the current text first.
        if (content == null) {
            if (!TextUtils.isEmpty(tv.getText())) {
                tv.setText(content);
            }
        } else {
            if (!content.equals(tv.getText())) {
                tv.setText(content);
            }
        }
    }

    /**
     * Copies an asset to newPath + oldName once; an existing target is left alone. mkdir creates
     * only the last directory level. Errors are printed.
     */
    public static void copy(Context context, String oldPath, String newPath, String oldName) {
        String newPathName = newPath + oldName;
        File filePath = new File(newPath);
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        try {
            if (!(new File(newPathName).exists())) {
                InputStream is = context.getResources().getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(newPathName);
                byte[] buffer = new byte[7168];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tints the passed checked drawable in place with the theme colour, so other users of the same
     * instance see the tint. The checked entry comes first, and any enabled state falls to
     * unchecked.
     */
    public static StateListDrawable getThemeListDrawable(Drawable checked, Drawable unchecked) {
        checked.setColorFilter(ThemeManager.getInstance().getColor(R.color.theme_image_color2),
                PorterDuff.Mode.SRC_ATOP);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checked);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, unchecked);
        return stateListDrawable;
    }

    /**
     * Rebuilds the cursor drawable through private TextView and Editor fields, tints it with
     * SRC_IN and installs it twice; reflection failures are ignored.
     */
    public static void setCursorColor(EditText edit, @ColorInt int color) {
        try {
            Field f1 = TextView.class.getDeclaredField("mCursorDrawableRes");
            f1.setAccessible(true);
            int cursorRes = f1.getInt(edit);
            Field f2 = TextView.class.getDeclaredField("mEditor");
            f2.setAccessible(true);
            Object obj = f2.get(edit);
            Drawable dr = ContextCompat.getDrawable(edit.getContext(), cursorRes);
            dr.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Drawable[] drawables = new Drawable[]{dr, dr};
            Field f3 = obj.getClass().getDeclaredField("mCursorDrawable");
            f3.setAccessible(true);
            f3.set(obj, drawables);

        } catch (Exception ignore) {

        }
    }

    /**
     * Scans running processes for myPid and returns its process name, but only if that name
     * resolves as an installed package; otherwise null.
     */
    public static final String getPackageNameByPid(Context context, int myPid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = null;

        List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo procInfo : apps) {
            try {
                if (procInfo.pid == myPid) {
                    ApplicationInfo ai = pm.getApplicationInfo(procInfo.processName, PackageManager.GET_META_DATA);
                    pm.getApplicationLabel(ai);
                    packageName = procInfo.processName;
                }
            } catch (Exception e) {

            }
        }

        return packageName;
    }

    /**
     * Among the packages sharing the uid, one ending in "zy" wins at once; otherwise the last
     * non-empty name is returned.
     */
    public static final String getPackageNameByUidForZyGame(Context context, int uid) {
        PackageManager pm = context.getPackageManager();

        String packageName = null;
        String[] pns = pm.getPackagesForUid(uid);
        if (pns != null) {
            for (String pn : pns) {
                if (!TextUtils.isEmpty(pn)) {
                    if (pn.endsWith("zy")) {
                        packageName = pn;
                        break;
                    }

                    packageName = pn;
                }
            }
        }

        return packageName;
    }

    /**
     * MD5 of the first signing certificate of the package; null when the package is not installed.
     */
    public static final String getPackageSignatureByPackageName(Context context, final String packageName) {
        String packageSinature = null;
        PackageManager pm = context.getPackageManager();
        // 检查签名这个标志位要设置 PackageManager.GET_SIGNATURES
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Signature ss = packageInfo.signatures[0];
            String md5Signature = MD5.getMD5(ss.toByteArray());
            packageSinature = md5Signature;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(); // 签名没获取到
        }

        return packageSinature;
    }

    /**
     * Package info with signatures, or null when the package is not installed.
     */
    public static final PackageInfo getPackageInfoByPackageName(Context context, final String packageName) {

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo;
    }

    /**
     * 将argb的颜色中alpha参数替换
     *
     * @param color 颜色
     * @param alpha 透明度
     * @return
     */
    public static String colorChangeAlpha(String color, String alpha) {
        // Keeps the last six characters of a longer colour and prefixes alpha: ("FF112233", "80")
        // gives "80112233", and "#112233" also gives "80112233" since the "#" is cut.
        String newColor = null;
        if (TextUtils.isEmpty(color)) {
            return newColor;
        }
        if (color.length() > 6) {
            newColor = alpha + color.substring(color.length() - 6, color.length());
        } else {
            newColor = alpha + color;
        }
        return newColor;
    }

    /**
     * 根据不同的状态生成不同的颜色
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int disabled) {

        // Order matters because the first matching state wins: pressed while enabled, then
        // enabled, then the empty catch-all, which covers disabled.
        int[] colors = new int[]{pressed, normal, disabled};
        int[][] states = new int[3][];
        // 按下
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        // 可用
        states[1] = new int[]{android.R.attr.state_enabled};
        states[2] = new int[]{};// 默认

        return new ColorStateList(states, colors);
    }

    /**
     * 动态生成状态
     *
     * @param drawableNormal
     * @param drawablePressed
     * @return 状态选择器
     */
    public static StateListDrawable getStateDrawable(Drawable drawableNormal, Drawable drawablePressed) {
        // Pressed entry before the empty catch-all; reversed, the catch-all would match first and
        // the pressed look would never show.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        stateListDrawable.addState(new int[]{}, drawableNormal);
        return stateListDrawable;
    }

    /**
     * Adds a not-enabled entry between pressed and the default, using the negative attribute to
     * mean "state absent".
     */
    @VersionCode(10700)
    public static StateListDrawable getStateDrawable(Drawable drawableNormal, Drawable drawablePressed, Drawable drawableDisable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawablePressed);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawableDisable);
        stateListDrawable.addState(new int[]{}, drawableNormal);
        return stateListDrawable;
    }

    /**
     * @param drawable
     * @return 新的drawable，用于有透明度的状态颜色。
     */
    public static Drawable getNewDrawable(Drawable drawable) {
        // A new instance from the constant state; unless mutated, it still shares that state with
        // the source.
        return drawable.getConstantState().newDrawable();
    }

    /**
     * 将File文件转换成Uri文件.基于FileProvider适配。
     *
     * @param context   上下文
     * @param uriOrFile
     * @return
     */
    public static Uri getFileUrl(Context context, File uriOrFile) {
        // From Android N, file URIs cannot be shared outside the app, so a FileProvider content
        // URI with a fixed authority is built; earlier versions use a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String pkg = "com.torbedor.read.iReader.eink" + ".provider";
            return FileProvider.getUriForFile(context, pkg, uriOrFile);
        } else {
            return Uri.fromFile(uriOrFile);
        }
    }

    /**
     * 测试读写文件，排除存储路径被占用问题
     *
     * @return
     */
    public static String testWriteFile() {
        // Writes a few bytes into the external cache's download folder, with a hard-coded sdcard
        // path if the cache dir is unavailable, and reports FILE's write result in the returned
        // text.
        String testPath;
        try {

            testPath = APP.getAppContext().getExternalCacheDir().getAbsolutePath() + (File.separator + "download/");
        } catch (Throwable e2) {
            testPath = "/sdcard/Android/data/" + APP.getAppContext().getPackageName() + "/cache/download/";
        }
        FILE.createDir(testPath);
        testPath = testPath + "testWriteFile";
        byte[] cache = "test".getBytes();
        String writeSuc = FILE.writeFileReturnError(cache, testPath);
        return "testWriteFile=" + writeSuc + "";
    }

    /**
     * 调整alertDialog中间部位的边距
     *
     * @param view
     */
    public static void applyAlertDialogCenterMargin(View view) {
        //调整中间button与屏幕间距的差值
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the view's layout params with new FrameLayout params, so any earlier params on
        // the view are discarded.
        int tp = APP.getResources().getDimensionPixelSize(R.dimen.alert_center_padding_top);
        int lr = APP.getResources().getDimensionPixelSize(R.dimen.alert_center_padding_left);
        int bm = APP.getResources().getDimensionPixelSize(R.dimen.alert_center_padding_bottom);
        layoutParams.setMargins(lr, tp, lr, bm);
        view.setLayoutParams(layoutParams);
    }


    /**
     * 根据颜色获取夜间模式颜色
     */
    public static int getNightColor(int color) {
        // Outside night mode the colour is returned unchanged; otherwise RGB channels are scaled
        // and truncated like getNightModeColorFilter, with alpha kept.
        if (!ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
            return color;
        }
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.39999998f), (int) (Color.green(color) * 0.39999998f), (int) (Color.blue(color) * 0.39999998f));
    }

    /**
     * Black at alpha round(255 * 0.6) = 153.
     */
    @VersionCode(750)
    public static int getNightShadowColor() {
        return Color.argb(Math.round(255 * 0.6f), 0x00, 0x00, 0x00);
    }

    /**
     * 根据响应头中的date设置服务器时间
     *
     * @param headers
     */
    public static void setServerTimeFromHeader(Object headers) {
        //服务器返回时间戳
        if (headers != null && headers instanceof Map) {
            // Accepts only a Map whose "date" entry is not blank; the lookup is case-sensitive.
            // Parsing uses the deprecated Date(String), and failures are printed and ignored.
            Map<String, String> _headers = (Map<String, String>) headers;
            if (!_headers.isEmpty()) {
                String serverTime = _headers.get("date");
                if (!StringUtil.isBlank(serverTime)) {
                    try {
                        long newServerTime = new Date(serverTime).getTime();
                        setServerTime(newServerTime);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 设置服务器时间同步
     *
     * @param serverTime 服务器时间
     */
    public static void setServerTime(long serverTime) {
        // Stores server time and the elapsed-realtime clock at the same moment, so getServerTime
        // can advance it without trusting the device wall clock.
        SPHelperTemp.getInstance().setLong("server_time", serverTime);
        SPHelperTemp.getInstance().setLong("server_time_elapsed", SystemClock.elapsedRealtime());
    }

    /**
     * 根据服务器记录时间戳，获取当前时间戳；无有效记录时返回-1
     */
    public static long getServerTime() {
        // Server time plus the elapsed time since it was stored. Example: stored at elapsed 1000
        // s, now 1600 s, gives stored time + 600 s. After a reboot elapsedRealtime restarts lower,
        // the sum drops below the stored value, and -1 is returned.
        long serverTime = SPHelperTemp.getInstance().getLong("server_time", 0);
        long serverElapsed = SPHelperTemp.getInstance().getLong("server_time_elapsed", 0);
        long time = serverTime + (SystemClock.elapsedRealtime() - serverElapsed);
        if (serverTime > 0 && serverElapsed > 0 && time > 0) {
            if (time >= serverTime) {
                return time;
            }
        }
        return -1;
    }

    /**
     * Falls back to the device clock when no valid server time is stored.
     */
    public static long getServerTimeOrPhoneTime() {
        long time = getServerTime();
        return time == -1 ? System.currentTimeMillis() : time;
    }

    /**
     * 从Theme中获取内容比例
     */
    public static float getFractionFromAttribute(Context context, int attr) {
        // Returns the theme attribute as a fraction of 1, or 1.0 when the context is null or the
        // attribute is not a fraction.
        float factor = 1.0f;
        if (context == null) {
            return factor;
        }
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        if (theme != null) {
            theme.resolveAttribute(attr, value, true);
        }
        if (value.type == TypedValue.TYPE_FRACTION) {
            factor = value.getFraction(1.0f, 1.0f);
        }
        return factor;
    }

    /**
     * 转换时长
     */
    public static String getFormatDuration(long second) {
        // Hours are folded into minutes: 3725 s gives 62′5″, 125 s gives 2′5″ and 5 s gives 5″.
        String format = "";

        int hourNum = (int) (second / 3600);
        int minuteNum = (int) ((second - hourNum * 3600) / 60);
        int secondNum = (int) ((second - hourNum * 3600) % 60);

        if (hourNum > 0) {
            format = hourNum * 60 + minuteNum + "′" + secondNum + "″";
        } else if (minuteNum > 0) {
            format = minuteNum + "′" + secondNum + "″";
        } else {
            format = secondNum + "″";
        }
        return format;
    }

    /**
     * Two decimals with short units, switching to whole numbers with "MB"/"KB" above 100; e.g.
     * 1536 bytes gives "1.50 K" and 150 MB gives "150 MB". Formatting uses the default locale.
     */
    public static String fileSizeToM(long fileS) {
        String size = "0";
        final long GB = 1024 * 1024 * 1024;// 定义GB的计算常量
        final long MB = 1024 * 1024;// 定义MB的计算常量
        final long KB = 1024;// 定义KB的计算常量
        if (fileS >= GB) {
            size = String.format("%.2f G", ((float) fileS) / GB);
        } else if (fileS >= MB) {
            size = String.format("%.2f M", ((float) fileS) / MB);
            float f = ((float) fileS) / MB;
            if (f > 100) {
                size = String.format("%.0f MB", f);
            }
        } else if (fileS >= KB) {
            size = String.format("%.2f K", ((float) fileS) / KB);
            float f = ((float) fileS) / KB;
            if (f > 100) {
                size = String.format("%.0f KB", f);
            }
        } else {
            size = String.format("%d B", fileS);
        }
        return size;
    }

    /**
     * Delegates to StorageUtils.formatSize.
     */
    public static String fastFileSizeToM(long fileS) {
        return StorageUtils.formatSize(fileS);
    }

    /**
     * Clears the cover, then tags it with the URL hash so a late image response can be matched to
     * the view. A live cached bitmap is applied at once; otherwise a download is requested. An
     * empty URL clears the tag and cover.
     */
    @SuppressWarnings("SuspicousNullTest")
    public static void setCover(CoverView cover, String coverUrl) {
        if (null == cover) {
            return;
        }
        cover.resetCover();
        if (!TextUtils.isEmpty(coverUrl)) {
            String hashUrl = PluginRely.getDownloadFullIconPathHashCode(coverUrl);
            cover.setTag(hashUrl);
            Bitmap cachedBmp = VolleyLoader.getInstance().getCachedBitmap(hashUrl);
            if (null != cachedBmp && !cachedBmp.isRecycled()) {
                cover.applyCover(cachedBmp, false);
            } else {
                PluginRely.volleyGetWh(new ImageViewResponse(cover), coverUrl, hashUrl, 0, 0);
            }

        } else {
            cover.setTag("");
            cover.clearCover();
        }
    }


    // 加密
    public static String encrypt(String password) {
        // XORs each char with a fixed constant; assigning to a char keeps only the low 16 bits.
        // Running the same method on the output restores the input.
        String encrypt = "";
        char[] data = password.toCharArray();
        for (int i = 0; i < data.length; i++) {
            data[i] ^= 0x133c654;
        }
        encrypt = new String(data);
        return encrypt;
    }

    /**
     * Nougat and later use the dedicated notification drawable, earlier versions the launcher
     * icon.
     */
    public static int getNotificationIconId() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? R.drawable.ic_notification : R.mipmap.icon;
    }


    //品牌&版本判断
    public static boolean isBrandAndLowerAndroid50(String brand) {
        // Case-insensitive brand match combined with an API level below Lollipop.
        return Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    }

    //当前类是targetClass的子类或者当前类
    public static boolean instanceOfClass(Class clazz, Class targetClass) {
        // Walks the superclass chain only, so interfaces are not matched.
        while (clazz != null) {
            if (clazz.equals(targetClass)) {
                return true;
            }
            clazz = clazz.getSuperclass();
        }
        return false;
    }

    //复制
    public static boolean copyText(CharSequence text) {
        return setClipTxt(text);
    }

    /**
     * Puts plain text on the primary clip; returns false only when something throws.
     */
    public static boolean setClipTxt(CharSequence txt) {
        try {
            ClipboardManager cmb = (ClipboardManager) APP.getAppContext().getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText(null, txt);
            if (cmb != null) {
                cmb.setPrimaryClip(cd);
            }
        } catch (Throwable t) {
            return false;
        }

        return true;
    }

    /**
     * Text of the first clip item, or null when there is none or access fails.
     */
    public static CharSequence getClipTxt() {
        CharSequence txt = null;
        try {
            ClipboardManager cmb = (ClipboardManager) APP.getAppContext().getSystemService(Activity.CLIPBOARD_SERVICE);
            ClipData cd = null;
            if (cmb != null) {
                cd = cmb.getPrimaryClip();
            }

            if (cd != null && cd.getItemCount() > 0) {
                txt = cd.getItemAt(0).getText();
            }
        } catch (Throwable tr) {

        }
        return txt;
    }

    /**
     * Depth-first search through nested ViewGroups for the exact instance.
     */
    public static boolean containView(ViewGroup parent, View child) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            if (childAt == child) {
                return true;
            }

            if (childAt instanceof ViewGroup) {
                boolean containView = containView((ViewGroup) childAt, child);
                if (containView) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * 生成圆矩形背景，并描边
     *
     * @param strokeWidth dp
     * @param strokeColor 颜色
     * @param cornerRaidus 圆角大小
     * @param soildColor 填充颜色
     * @return
     */
    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor, float cornerRaidus, int soildColor) {
        // strokeWidth and cornerRaidus are used as given, in pixels.
        GradientDrawable drawable = new GradientDrawable();
        //背景形状，矩形
        drawable.setShape(GradientDrawable.RECTANGLE);

        //背景的四个角的弧度
        drawable.setCornerRadius(cornerRaidus);
        drawable.setColor(soildColor);

        //边的宽度和颜色
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;

    }

    /**
     * @return 底图在上，阴影部分为下
     */
    public static Bitmap createShadowBitmap(Bitmap bitmap, float blur, int offsetX, int offsetY, int shadowColor) {
        // Draws a blurred copy of the bitmap with shadowPaint at the offset, then the bitmap
        // itself at the origin. Both targets keep the aspect ratio: a 100x50 bitmap with offsetX
        // 10 is drawn at width 90 and height 45.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int right = bitmap.getWidth() - offsetX;
        int bottom = right * bitmap.getHeight() / bitmap.getWidth();
        Bitmap shadow = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shadow);
        Paint shadowPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.INNER));
        canvas.drawBitmap(bitmap, null, new Rect(offsetX, offsetY, right, bottom), shadowPaint);
        shadowPaint.setMaskFilter(null);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, right, bottom), shadowPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return shadow;
    }

    /**
     * @param context
     * @return Get the height of navigation bar
     */
    public static int getNavigationBarHeight(Context context) {
        // Reads the framework navigation_bar_height dimen only when hasNavBar says a bar is shown;
        // otherwise 0.
        int height = 0;
        boolean hasNavBar = hasNavBar(context);
        if (hasNavBar) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                height = resources.getDimensionPixelSize(resourceId);
            }
        }
        return height;
    }

    /**
     * Starts from the framework config_showNavigationBar; on KitKat and later qemu.hw.mainkeys "1"
     * forces no bar and "0" forces a bar. Without the config resource, a bar is assumed when there
     * is no permanent menu key.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavBar(Context context) {
        boolean hasNavBar = false;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            hasNavBar = res.getBoolean(resourceId);
            String sNavBarOverride = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                sNavBarOverride = getQemuMainKeysProperty();
            }
            if ("1".equals(sNavBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNavBar = true;
            }
        } else {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            hasNavBar = !hasMenuKey;
        }
        return hasNavBar;
    }

    /**
     * Reads a system property through the hidden SystemProperties.get; null on older versions or
     * any failure.
     */
    private static String getQemuMainKeysProperty() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                return (String) get.invoke(null, "qemu.hw.mainkeys");
            }
        } catch (Throwable t) {
        }
        return null;
    }


    /**
     * 点击上报
     *
     * @param bean
     */
    public static void clickEvent(EventMapData bean) {
        // Converts the bean to a fastjson object and sends it as the click event's parameter data.
        if (bean == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject bye = (com.alibaba.fastjson.JSONObject) JSON.toJSON(bean);
        BEvent.clickEvent(null, true, new EventConfig.Builder().setParamData(bye).build());
    }
    /**
     * Same conversion as clickEvent, sent as a show event.
     */
    public static void showEvent(EventMapData bean) {
        if (bean == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject bye = (com.alibaba.fastjson.JSONObject) JSON.toJSON(bean);
        BEvent.showEvent(null, true, new EventConfig.Builder().setParamData(bye).build());
    }

    /**
     * Removes three named JavaScript interfaces from the WebView and turns off password saving.
     */
    public static void fixWebView(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setSavePassword(false);
    }

    /**
     * 展现、曝光
     */
    public static void exposeEvent(EventMapData bean) {
        // Sends the bean as JSON text under the userShownKey topic.
        if (bean == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject bye = (com.alibaba.fastjson.JSONObject) JSON.toJSON(bean);
        if (bye != null) {
            BEvent.event(ReportTopics.userShownKey, bye.toString(), null);
        }
    }

    /**
     * Case-insensitive match of the brand from DeviceInfor; false when it is unknown.
     */
    public static boolean isVivoPhone() {
        String brand = DeviceInfor.mBrand;
        return !TextUtils.isEmpty(brand) ? brand.equalsIgnoreCase("vivo") : false;
    }

    /**
     * 返回屏幕方向是不是竖屏
     *
     * @return
     */
    public static boolean isScreenPortrait() {
        return APP.isScreenPortrait;
    }

    //获取格式化的当前时间，yyyy-MM-dd-HH:mm:ss
    public static String getCurFormatTime() {
        // New formatter per call, in local time.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        return sDateFormat.format(new java.util.Date());
    }

    /**
     * Cache file path named by the MD5 of the URL under the sharedImage folder; the folder is
     * created if missing.
     */
    public static String getCapturedHtmlImagePath(String url) {
        String resultPath = "";
        File cacheDir = new File(PATH.getExternalCacheDir(), SHARED_IMAGE_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        String fileName = MD5.getMD5(url);
        resultPath = cacheDir + "/" + fileName;
        return resultPath;
    }

    /**
     * Writes JPEG at quality 100 and returns savePath; exceptions are printed, not reported.
     */
    public static String saveImageToTmp(Context context, String savePath, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return "";
        }
        File file = new File(savePath);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return savePath;
    }

    private static final String SHARED_IMAGE_DIR_NAME = "sharedImage";

    /**
     * Copies the file to the gallery path and broadcasts a media-scan intent for it.
     */
    public static String copyImageToGallery(Context context, String savePath) {
        if (context == null) {
            return "";
        }
        String targetPath = getGalleryImagePath(savePath);
        FILE.copy(savePath, targetPath);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + targetPath)));
        return savePath;
    }

    /**
     * Like getCapturedHtmlImagePath but under the plugin work dir and with a ".jpg" suffix.
     */
    public static String getGalleryImagePath(String url) {
        String resultPath = "";
        File cacheDir = new File(PluginRely.getWorkDir(), SHARED_IMAGE_DIR_NAME);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        String fileName = MD5.getMD5(url) + ".jpg";
        resultPath = cacheDir + "/" + fileName;
        return resultPath;
    }

    /**
     * 获取view指定高度的图片
     *
     * @param height 指定高度,大于该高度的截断
     * @return
     */
    @VersionCode(10100)
    private static Bitmap captureViewBitmapWithHeight(View view, int height) {
        // Re-measures and lays out the view at its current size, then copies the drawing cache cut
        // to height; a height larger than the view is clamped to the measured height.
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), Math.min(view.getMeasuredHeight(), height));
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * 获取view的图片
     *
     * @param view
     * @return
     */
    private static Bitmap captureViewBitmap(View view) {
        // Same capture as captureViewBitmapWithHeight without the height limit.
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Captures the visible page, then scrolls down one viewport at a time and stitches. Example:
     * view 1000 px tall, no padding, content 2500 px: the first pass scrolls 1000 and builds a
     * 2000 px bitmap; the second scrolls the remaining 500 and builds 2500 px. The view is
     * scrolled back to the top at the end.
     */
    public static Bitmap getWebViewBitmap(Context context, WebView webView) {
        if (webView == null) {
            return null;
        }
        webView.scrollTo(0, 0);
        webView.buildDrawingCache(true);
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        Bitmap result = captureViewBitmap(webView);
        int realWebViewHeight = webView.getHeight(); // WebView 可见高度
        int realWebViewContentHeight = (int) (webView.getContentHeight() * webView.getScale()); // 全网页页面的高度
        if (realWebViewContentHeight > realWebViewHeight) {
            Bitmap bmp = null;
            int mergedHeight = realWebViewHeight;
            int webWidth = PluginRely.getDisplayWidth();
            int webHeight = realWebViewHeight - webView.getPaddingTop() - webView.getPaddingBottom();
            // Each pass scrolls at most the padded viewport height, and only the leftover amount
            // on the last pass.
            do {
                int overflowHeight = realWebViewContentHeight - mergedHeight;
                if (overflowHeight <= webHeight) {
                    webView.scrollBy(0, overflowHeight);
                    mergedHeight += overflowHeight;
                    bmp = captureViewBitmap(webView);
                } else {
                    webView.scrollBy(0, webHeight);
                    mergedHeight += webHeight;
                    bmp = captureViewBitmap(webView);
                }
                // Builds a new bitmap as tall as the content covered so far, with the new capture
                // at the current scroll offset and the earlier result at the top drawn over it.
                result = mergeBitmaps(mergedHeight, webWidth, bmp, 0.0f, webView.getScrollY(), result, 0, 0);
            } while (mergedHeight < realWebViewContentHeight);
        }
        webView.scrollTo(0, 0);
        webView.setVerticalScrollBarEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();
        return result;
    }

    /**
     * Like the one-argument version, but stitches only until height (scaled by the page zoom) is
     * covered.
     */
    @VersionCode(10100)
    public static Bitmap getWebViewBitmap(Context context, WebView webView, int height) {
        if (webView == null) {
            return null;
        }
        webView.scrollTo(0, 0);
        webView.buildDrawingCache(true);
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        Bitmap result = captureViewBitmapWithHeight(webView, (int) (height * webView.getScale()));
        int realWebViewHeight = webView.getHeight(); // WebView 可见高度
        int realWebViewContentHeight = (int) (height * webView.getScale()); // 需要截取的页面高度
        if (realWebViewContentHeight > realWebViewHeight) {
            Bitmap bmp = null;
            int mergedHeight = realWebViewHeight;
            int webWidth = PluginRely.getDisplayWidth();
            int webHeight = realWebViewHeight - webView.getPaddingTop() - webView.getPaddingBottom();
            do {
                int overflowHeight = realWebViewContentHeight - mergedHeight;
                if (overflowHeight <= webHeight) {
                    webView.scrollBy(0, overflowHeight);
                    mergedHeight += overflowHeight;
                    bmp = captureViewBitmap(webView);
                } else {
                    webView.scrollBy(0, webHeight);
                    mergedHeight += webHeight;
                    bmp = captureViewBitmap(webView);
                }
                result = mergeBitmaps(mergedHeight, webWidth, bmp, 0.0f, webView.getScrollY(), result, 0, 0);
            } while (mergedHeight < realWebViewContentHeight);
        }
        webView.scrollTo(0, 0);
        webView.setVerticalScrollBarEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();
        return result;
    }

    /**
     * Draws topBmp first and bottomBmp second, so bottomBmp wins where they overlap; null if
     * either is missing.
     */
    private static Bitmap mergeBitmaps(int newHeight, int newWidth, Bitmap topBmp, float left, float top, Bitmap bottomBmp, float left2, float top2) {
        if (topBmp == null || bottomBmp == null) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(topBmp, left, top, null);
        canvas.drawBitmap(bottomBmp, left2, top2, null);
        return bmp;
    }


    /**
     * An empty URL or no match gives "jpg"; otherwise the text after the match.
     */
    public static String getImageSuffix(String url) {
        String suffix = "";

        if (TextUtils.isEmpty(url)) {
            suffix = "jpg";
            return suffix;
        }


        int i = url.lastIndexOf("\\.");

        if (i == -1) {
            suffix = "jpg";
        } else {
            suffix = url.substring(i + 1);
        }

        return suffix;
    }

    /**
     * 获取selector
     *
     * @param id 生成selector的ImageDrawable
     * @return
     */
    public static Drawable getSelectorDrawable(int id) {
        // No night mask and not a pure icon.
        return getSelectorDrawable(id, false, false);
    }

    @VersionCode(10100)
    public static Drawable getSelectorDrawable(Drawable drawable) {
        // The pressed copy is mutated before its alpha is set to 153, so the original drawable
        // stays fully opaque.
        if (drawable == null || drawable.getConstantState() == null) {
            return null;
        }
        Drawable pressedDrawable = drawable.getConstantState().newDrawable();
        pressedDrawable.mutate();
        pressedDrawable.setAlpha(153);
        return getStateDrawable(drawable, pressedDrawable);
    }

    @VersionCode(10100)
    public static Drawable getSelectorDrawable(int id, boolean neddMask, boolean isPureIcon) {
        Drawable drawable = APP.getResources().getDrawable(id);
        if (drawable == null) {
            return null;
        }
        // Pressed uses alpha 153 (60%) and disabled half of that, 76.
        int alpha = Math.round(255 * 0.6f);
        Drawable drawablePressed = getDrawableWithAlpha(drawable, alpha);
        Drawable drawableDisable = getDrawableWithAlpha(drawable, alpha / 2);

        // The mask colour filter is applied to all three drawables, or cleared from all three, so
        // the states stay consistent.
        if (neddMask) {
            int mask = APP.getResources().getColor(isPureIcon ? R.color.common_pure_icon_night : R.color.common_img_mask_night);
            drawable.setColorFilter(mask, PorterDuff.Mode.SRC_ATOP);
            drawablePressed.setColorFilter(mask, PorterDuff.Mode.SRC_ATOP);
            drawableDisable.setColorFilter(mask, PorterDuff.Mode.SRC_ATOP);
        } else {
            drawable.clearColorFilter();
            drawablePressed.clearColorFilter();
            drawableDisable.clearColorFilter();
        }

        return getStateDrawable(drawable, drawablePressed, drawableDisable);
    }

    /**
     * Before Lollipop a BitmapDrawable is redrawn into a new bitmap with a paint alpha; otherwise
     * a mutated copy gets setAlpha. Any exception returns the source itself.
     */
    @VersionCode(10700)
    public static Drawable getDrawableWithAlpha(Drawable src, int alpha) {
        if (src == null) {
            return null;
        }
        try {
            Drawable result = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && src instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) src;
                Bitmap toAlpha = Bitmap.createBitmap(src.getIntrinsicWidth(), src.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(toAlpha);
                Paint paint = new Paint();
                paint.setAlpha(alpha);
                canvas.drawBitmap(bitmapDrawable.getBitmap(), 0.0f, 0.0f, paint);
                result = new BitmapDrawable(toAlpha);
            } else {
                result = src.getConstantState().newDrawable().mutate();
                result.setAlpha(alpha);
            }
            return result;
        } catch (Exception ex) {
            return src;
        }
    }

    /**
     * The colour as normal, with 60% alpha when pressed and 30% when disabled.
     */
    public static ColorStateList getSelectorColor(@ColorInt int id) {
        return createColorStateList(id, Util.getAlphaColor(0.6f, id), Util.getAlphaColor(0.3f, id));
    }

    /**
     * 根据颜色与alpha值返回新的颜色
     *
     * @param alpha   alpha值
     * @param colorId 颜色
     * @return
     */
    public static int getAlphaColor(float alpha, int colorId) {
        // Scales only the alpha byte; 0xFF336699 at 0.6 gives alpha (int) 153.0 = 153, i.e.
        // 0x99336699.
        int a = (int) (((colorId >> 24) & 0xFF) * alpha) << 24;
        int r = ((colorId >> 16) & 0xFF) << 16;
        int g = ((colorId >> 8) & 0xFF) << 8;
        int b = (colorId & 0xFF);
        return a | r | g | b;
    }

    /**
     * Linear interpolation per ARGB channel, truncated; 0.5 from 0xFF000000 to 0xFFFFFFFF gives
     * 0xFF7F7F7F.
     */
    public static int getColor(float fraction, int startValue, int endValue) {
        int startA = (startValue >> 24) & 0xff;
        int startR = (startValue >> 16) & 0xff;
        int startG = (startValue >> 8) & 0xff;
        int startB = startValue & 0xff;

        int endA = (endValue >> 24) & 0xff;
        int endR = (endValue >> 16) & 0xff;
        int endG = (endValue >> 8) & 0xff;
        int endB = endValue & 0xff;

        return ((startA + (int) (fraction * (endA - startA))) << 24) |
                ((startR + (int) (fraction * (endR - startR))) << 16) |
                ((startG + (int) (fraction * (endG - startG))) << 8) |
                ((startB + (int) (fraction * (endB - startB))));
    }

    /**
     * Uses the part after "?" when there is exactly one "?", otherwise the whole string. Only
     * pairs that split into exactly two parts are kept, with no URL decoding: "a?x=1&y=&z=2" gives
     * {x=1, z=2}.
     */
    public static Map<String, String> convertUrl2Map(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] temp = url.split("\\?");
        if (temp != null && temp.length == 2) {
            url = temp[1];
        }

        Map<String, String> map = new HashMap<String, String>();
        String[] keyValues = url.split("&");
        if (keyValues == null || keyValues.length < 1) {
            return map;
        }
        for (int i = 0; i < keyValues.length; i++) {
            String[] splits = keyValues[i].split("=");
            if (splits != null && splits.length == 2) {
                map.put(splits[0], splits[1]);
            }
        }

        return map;
    }

    /**
     * Stops at the first null argument, leaving later views unchanged.
     */
    public static void showViews(View... v) {
        for (int i = 0; i < v.length; i++) {
            if (v[i] == null) {
                return;
            }
            v[i].setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View... v) {
        for (int i = 0; i < v.length; i++) {
            if (v[i] == null) {
                return;
            }
            v[i].setVisibility(View.GONE);
        }
    }


    /**
     * Returns -1 on a non-numeric string or null.
     */
    public static long convertStr2Long(String longString) {
        long result = -1;
        try {
            result = Long.valueOf(longString);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static int convertStr2Int(String longString) {
        int result = -1;
        try {
            result = Integer.valueOf(longString);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Seconds to milliseconds.
     */
    public static long convertTimeStampSecToMsec(long timeStampSec) {
        return timeStampSec * 1000L;
    }

    /**
     * 跳转到详情
     *
     * @param payId
     */
    public static void launchBookDetail(int payId) {
        // Opens the book-detail plugin page with key "17B" + payId; from the TXT reader activity
        // it asks for a new activity. Nothing happens without a current activity.
        Bundle bundle = new Bundle();
        bundle.putString("key", "17B" + payId);
        String pluginClass = PluginUtil.makePluginUrl("pluginweb_pub_bookdetail", "BookDetailFragment");
        if (APP.getCurrActivity() != null) {
            if (APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
                bundle.putBoolean("newActivity", true);
            }
            PluginRely.startActivityOrFragment(APP.getCurrActivity(), pluginClass, bundle);
        }
    }

    /**
     * 获取系统的当前亮度
     *
     * @return
     */

    public static int getSystemBrightness() {
        // Raw system brightness setting, 0 if it cannot be read.
        int systemBrightness = 0;
        try {
            systemBrightness = android.provider.Settings.System.getInt(APP.getAppContext().getContentResolver(), Settings
                    .System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * 获取系统默认的亮度百分比
     *
     * @return
     */

    public static float getSystemBrightnessPercent() {
        // Brightness divided by 255.
        return getSystemBrightness() * 1f / 255;
    }

    //判断是否处于新年时间段
    public static boolean isNewYearTime() {
        // True when now falls inside a fixed window parsed from two literals in local time; the
        // start is inclusive and the end exclusive.
        final long currTime = System.currentTimeMillis();
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        boolean result = false;
        try {
            long start = format.parse("2019-01-28").getTime();
            long end = format.parse("2019-02-20").getTime();
            if (currTime >= start && currTime < end) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 统一网络异常处理
     *
     * @param showTxt
     * @return
     */
    public static String getNetErrorOrShowText(int showTxt) {
        // Shows the generic network-error text when the network is unavailable, otherwise the
        // given string resource.
        boolean netInvalid = PluginRely.isNetInvalid();
        return APP.getResources().getString(netInvalid ? R.string.online_net_error_tip : showTxt);
    }

    /**
     * Gradient rectangle with rounded corners from the given orientation and colours.
     */
    public static Drawable getShapeRoundGradientBg(float radius, GradientDrawable.Orientation orientation, int[] color) {
        GradientDrawable drawable = new GradientDrawable(orientation, color);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * 点赞数量格式化
     * @param num
     * @return
     */
    @VersionCode(11100)
    public static String formatLikeNum(int num) {
        // Same formatting as getFormatNum; e.g. 120000 gives "12w+".
        if (num < 10000) {
            return String.valueOf(num);
        }
        if (num < 100000000) {
            int wan = num / 10000;
            int wan_left = (num % 10000) / 1000;
            if (0 == wan_left) {
                return wan + "w+";
            } else {
                return wan + "." + wan_left + "w+";
            }
        }
        return "9999.9w+";
    }

    /**
     * 绘制指定颜色图片
     *
     * @param bitmap
     * @param color
     * @return
     */
    @VersionCode(11100)
    public static Bitmap drawBitmap(Bitmap bitmap, int color) {
        // SRC_IN keeps the source alpha and replaces its colour, producing a solid-colour
        // silhouette in a new bitmap of the same size and config.
        if (null == bitmap) {
            return null;
        }
        Bitmap drawBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(drawBitmap);
        Paint paint = new Paint();
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return drawBitmap;
    }


    /**
     * 按下效果
     *
     * @return
     */
    @VersionCode(11100)
    public static Drawable getItemBackground(int colorId) {
        // Same pressed/transparent pair as getItemBackground() with a caller-chosen pressed colour
        // resource.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(PluginRely.getAppContext().getResources().getColor(colorId)));
        drawable.addState(new int[]{},
                new ColorDrawable(PluginRely.getAppContext().getResources().getColor(R.color.transparent)));
        return drawable;
    }

    /**
     * Runs the specified action on the UI thread.
     *
     * @param action the action to run on the UI thread
     */
    @VersionCode(11200)
    public static void runOnUiThread(Runnable action) {
        // Delegates to the application instance.
        if (action == null) {
            return;
        }
        IreaderApplication.getInstance().runOnUiThread(action);
    }

    /**
     * Posts the specified runnable to the UI thread.
     *
     * @param r The Runnable that will be executed.
     */
    @VersionCode(11200)
    public static void postMainThread(Runnable r) {
        // Always queued on the main handler, even when already on the main thread.
        if (null == r) {
            return;
        }
        IreaderApplication.getInstance().mMainHandler.post(r);
    }

    /**
     * Causes the Runnable r to be added to the message queue, to be run
     * after the specified amount of time elapses.
     * The runnable will be run on the UI thread.
     *
     * @param r           The Runnable that will be executed.
     * @param delayMillis The delay (in milliseconds) until the Runnable
     *                    will be executed.
     */
    @VersionCode(11200)
    public static void postDelayedMainThread(Runnable r, long delayMillis) {
        // Delayed post on the same main handler.
        if (null == r) {
            return;
        }
        IreaderApplication.getInstance().mMainHandler.postDelayed(r, delayMillis);
    }

    /**
     * True when the difference is within 1e-6, bounds included.
     */
    public static boolean floatEquals(float a, float b) {
        float diff = a - b;
        return diff >= -FLOAT_EPSILON && diff <= FLOAT_EPSILON;
    }

    /**
     * Inclusive at both ends.
     */
    public static boolean isRange(int min, int max, int value) {
        return value >= min && value <= max;
    }
}
