/*
 * Helpers shared by the push code: parsing push JSON, optionally Base64 and DES encrypted, into
 * PushItem; building signed bind URLs; checking server responses; and gating pushes by a daily
 * count, the hour and the user's setting. handlePushMessage and handleVendorPushMessage parse a
 * message and hand it to PushManager, while SafeDataListener reuses parsePushItem for unencrypted
 * data. The daily count lives in SPHelperTemp as a date-count string that canPushToday both reads
 * and updates.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送工具类
 */
public class PushUtils {

    /**
     * Checked by canPushToday: the first push of a day stores count 1, so pushes 1 through 8 pass
     * and the ninth call that day returns false.
     */
    public static final int MAX_PUSH_PER_DAY = 8;

    public static final String ACTION_PUSH_REMOVE = "com.torbedor.iReader.push.remove";
    public static final String KEY_BU_REMOVE = "PUSH_BU_REMOVE_PF";
    public static final String KEY_BU_NUM = "PUSH_BU_NUM_PF";
    public static final String KEY_PUSH_NUM_MAX_DAY = "push_num_max_day";

    public static final String KEY_PUSH_REFRESH_PULL = "push_refresh_pull";
    public static final String VALUE_REFRESH = "refresh";

    public static final int ERROR_CODE_INVALID = -1000;

    public static final int TYPE_DEFAULT = 1;

    private static SimpleDateFormat timeFormat;

    /**
     * Returns null for empty input and for any failure in decoding, decryption, JSON parsing or
     * number conversion; errors are only printed.
     */
    public static PushItem parsePushItem(String msg, String from, boolean encrypt) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        PushItem result = null;
        try {
            JSONObject js = null;
            String data = "";
            if (encrypt) {
                byte[] byteMsg = BASE64.decode(msg);
                byte[] decodedMsg = Util.desDecrypt(byteMsg, "<PUSH_DES_KEY>");
                data = new String(decodedMsg);
                PushManager.log("parserData, 解密后数据:" + data);
                js = new JSONObject(data);
            } else {
                data = msg;
                PushManager.log("parserData, 原始的数据:" + data);
                js = new JSONObject(msg);
            }

            // JSON keys differ from field names: msg fills content, url fills iconUrl, time fills
            // invalidTime and show fills netType. Missing string keys become empty strings, so
            // action and id are not null.
            PushItem mPushItem = new PushItem();
            mPushItem.id = js.optString("id", "");
            mPushItem.title = js.optString("title", "");
            mPushItem.content = js.optString("msg", "");
            mPushItem.iconUrl = js.optString("url", "");
            mPushItem.action = js.optString("action", "");
            mPushItem.invalidTime = js.optString("time", "");
            String netTpye = js.optString("show", "3");
            String type = js.optString("type", "");
            TextUtils.isEmpty(type);
            // show defaults to "3"; a non-numeric value throws NumberFormatException, which the
            // generic catch turns into a null result.
            mPushItem.netType = Integer.valueOf(netTpye);
            JSONObject styleObj = js.optJSONObject("style");
            JSONObject dataObj = js.optJSONObject("data");

            // parseStyle is called even when there is no style object, so styleObj may be null
            // here.
            mPushItem.parseStyle(type, styleObj);
            if (dataObj != null) {
                // data keeps the nested object re-serialized as a JSON string; it stays null when
                // the message has no data object.
                mPushItem.data = dataObj.toString();
            }
            if (from != null) {
                mPushItem.extraStr = from;
            }

            return mPushItem;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the url field of a plain JSON message, or an empty string when the input is empty,
     * not JSON or has no url.
     */
    public static String parseUrl(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        try {
            JSONObject js = new JSONObject(msg);
            return js.optString("url", "");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String parseUrlSafely(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        String simpleUrl = "";
        try {
            JSONObject js = new JSONObject(msg);
            simpleUrl = js.optString("url", "");
        } catch (JSONException e) {
            e.printStackTrace();
            simpleUrl = "";
        } catch (Exception e) {
        }
        return simpleUrl;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time) {
        try {
            if (timeFormat == null) {
                timeFormat = new SimpleDateFormat("HH:mm");
            }

            // DateFormat.format accepts a Number as epoch milliseconds, so the long is boxed and
            // formatted in 24-hour form, e.g. 14:05.
            return timeFormat.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isSuccessResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            JSONObject jobj = new JSONObject(response);
            // Success means a code of exactly 0; a missing code defaults to -1, so {"msg":"ok"}
            // gives false and {"code":0} gives true.
            int code = jobj.optInt("code", -1);
            return code == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String buildPushCidBindUrl(String userName, String cid) {
        // The base URL gets the common parameters from URL.appendURLParam first; the signature is
        // added once aid, cid and pf are all in the map, and the signed map is then appended after
        // '&'.
        String url = URL.appendURLParam(URL.PUSH_CID_BIND_URL);
        Map<String, String> postData = new ArrayMap<String, String>();
        postData.put("aid", userName);
        postData.put("cid", cid);
        postData.put("pf", "7");
        AccountBase.addSignature(postData);
        url = url + "&" + PluginRely.getUrledParamStr(postData);
        return url;
    }

    public static String buildNocketBindUrl(String cid) {
        // Here pf is written straight into the URL rather than into the map, so it is not among
        // the parameters passed to addSignature.
        String nocketUrl = URL.appendURLParam(URL.PUSH_NOCKET_BIND_URL) + "&pf=7";
        Map<String, String> params = new ArrayMap<String, String>();

        params.put("usr", Account.getInstance().getUserName());
        params.put("aid", "nd_nocket");
        params.put("cid", cid);
        params.put("pid", "3");
        AccountBase.addSignature(params);

        nocketUrl = nocketUrl + "&" + PluginRely.getUrledParamStr(params, "usr");
        return nocketUrl;
    }

    public static boolean canPushToday() {
        try {
            // The stored value has the form date-count, with date from Util.getCurrDate.
            String pushNum = SPHelperTemp.getInstance().getString(KEY_PUSH_NUM_MAX_DAY, "");
            int date = Util.getCurrDate();
            if (TextUtils.isEmpty(pushNum)) {
                pushNum = date + "-" + 1;
                SPHelperTemp.getInstance().setString(KEY_PUSH_NUM_MAX_DAY, pushNum);
                return true;
            } else {
                String[] datas = pushNum.split("-");
                int savedDate = Integer.valueOf(datas[0]);
                int savedCount = Integer.valueOf(datas[1]);
                // Trace: stored D-3 with today D gives D-4 and true; stored D-8 gives false and
                // stays unchanged; stored D-8 on a later day resets to today-1 and returns true.
                if (date == savedDate) {
                    if (savedCount < MAX_PUSH_PER_DAY) {
                        pushNum = date + "-" + (savedCount + 1);
                        SPHelperTemp.getInstance().setString(KEY_PUSH_NUM_MAX_DAY, pushNum);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    pushNum = date + "-" + 1;
                    SPHelperTemp.getInstance().setString(KEY_PUSH_NUM_MAX_DAY, pushNum);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A malformed stored value, such as one without a dash, ends in the catch and allows the
        // push without saving anything.
        return true;
    }

    public static boolean isPushTimeAllowed() {
        boolean result = true;
        try {
            Calendar cale = Calendar.getInstance();
            // HOUR_OF_DAY runs 0 to 23, so pushes are refused from 22:00 through 7:59 and allowed
            // from 8:00 through 21:59.
            int time = cale.get(Calendar.HOUR_OF_DAY);
            if (time >= 22 && time <= 24) {
                result = false;
            }
            if (time >= 0 && time < 8) {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isPushEnabled() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnablePush;
    }

    public static void handlePushMessage(String msg, String from) {
        PushItem mPushItem = parsePushItem(msg, from, true);
        Context context = APP.getAppContext();

        if (mPushItem != null) {
            try {
                PushManager.log("handlePushMessage, pushItem: " + mPushItem.toString());
                // Exposure is reported before dispatch, so it counts even when the action is
                // neither 8 nor 2 and nothing further happens.
                PushStatistics.reportExpose(mPushItem.id);
                if (mPushItem.action.equals(String.valueOf(PushItem.ACTION_CODE_8))) {
                    PushManager.getInstance().doAction8Push(context, mPushItem);
                } else if (mPushItem.action.equals(String.valueOf(2))) {
                    PushManager.getInstance().doAction2Push(context, mPushItem);
                }
            } catch (Exception e) {
                PushManager.log("handlePushMessage, 异常，" + e.getMessage());
            }
        }
    }

    /**
     * Vendor messages are parsed the same encrypted way but go straight to the click handler, with
     * no exposure report or action check.
     */
    public static void handleVendorPushMessage(Context context, String msg, String from) {
        PushItem mPushItem = parsePushItem(msg, from, true);

        if (mPushItem != null) {
            try {
                PushManager.log("handleVendorPushMessage, pushItem: " + mPushItem.toString());
                PushManager.getInstance().handleVendorPushClick(context, mPushItem);
            } catch (Exception e) {
                PushManager.log("handleVendorPushMessage, 异常，" + e.getMessage());
            }
        }
    }
}
