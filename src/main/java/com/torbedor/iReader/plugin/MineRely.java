/*
 * Gives the Mine page static access to host features: it forwards avatar-frame and account-change
 * listeners, signs request parameter maps with the current account, reads the avatar and frame
 * URL, logs out, checks guide display and turns keys into conversion URLs. The methods that have
 * bodies keep no state here. Each goes straight to the account, avatar-frame, guide or URL
 * singletons.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.uploadicon.AvatarFrameInfo;
import com.torbedor.iReader.uploadicon.AvatarFrameManager;

import java.util.Map;

import guide.GuideHelper;

/**
 * 我的页插件依赖的接口。
 *
 */
public class MineRely {
    @VersionCode(730)
    public static void setAvatarRequestListener(final IRequestListener listener) {
        AvatarFrameManager.getInstance().setRequestListener(listener);
    }

    /**
     * 添加全局账户改变监听回调
     */
    @VersionCode(730)
    public static void addGlobalAccountChangeCallback(IAccountChangeCallback callBack) {
        Account.getInstance().addAccountChangeCallback(callBack);
    }

    /**
     * 删除全局账户改变监听回调
     */
    @VersionCode(730)
    public static void removeGlobalAccountChangeCallback(IAccountChangeCallback callBack) {
        Account.getInstance().removeAccountChangeCallback(callBack);
    }

    /**
     * Inner classes used only as holders of key names; their constants are compile-time values, so
     * no enclosing instance is needed to read them.
     */
    @VersionCode(730)
    public class RequestJson {
        public static final String USER_NAME = "user_name";
        public static final String USER_SSID = "session_id";
        public static final String TIMESTAMP = "timestamp";
        public static final String SIGN = "sign";
    }

    @VersionCode(730)
    public class ResponseJson {
        public static final String MSG = "msg";
        public static final String CODE = "code";
        public static final String BODY = "body";
        public static final String NICK = "nick";
        public static final String AVATAR = "avatar";
        public static final String PHONE = "phone";
        public static final String SEX = "SEX";
    }

    @VersionCode(730)
    public interface IRequestListener {
        public void onLoadComplete();
    }

    /**
     * Mutates the caller's map in place: it adds user name, session id and timestamp, then signs
     * the sorted parameter string built from the whole map, so any entries the caller added first
     * are signed too. SIGN is put last because the signature is computed from the map as it stood
     * before that key existed.
     */
    @VersionCode(730)
    public static void buildSignMap(Map params) {
        params.put(RequestJson.USER_NAME, Account.getInstance().getUserName());
        params.put(RequestJson.USER_SSID, Account.getInstance().getZysid());
        // The timestamp is in milliseconds and changes on every call, so two calls with the same
        // parameters give different signatures.
        params.put(RequestJson.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        String sortedParam = Util.getSortedParamStr(params);
        String sign = Account.getInstance().encryptForUser(sortedParam);
        params.put(RequestJson.SIGN, sign);
    }

    /**
     * 我的获取用户头像
     */
    @VersionCode(730)
    public static String getUserAvatar() {
        return Account.getInstance().getAvatar();
    }

    /**
     * @return 头像框地址，不可用时为null
     */
    @VersionCode(730)
    public static String getAvatarFrameUrl() {
        // Null comes back both when no frame info is held and when the info reports itself
        // unavailable, and callers cannot tell these cases apart.
        AvatarFrameInfo info = AvatarFrameManager.getInstance().getInfo();
        if (info != null && info.isAvailable()) {
            return info.avatarIcon;
        }
        return null;
    }

    /**
     * 拉取我的页活动数据
     */
    @VersionCode(730)
    public static void fetchMineActivity(PluginRely.IPluginHttpListener httpListener, Object... params) {
    }

    /**
     * 获取我的页Activity
     */
    @VersionCode(730)
    public static Bundle getMineActivityData() {
        return null;
    }

    /**
     * 清除红点
     */
    @VersionCode(730)
    public static void clearMineActNew() {
    }

    /**
     * 拉取新消息数目
     */
    @VersionCode(730)
    public static void requestNewMsgNum() {
    }
    /**
     * 保存新消息值
     */
    @VersionCode(730)
    public static void saveMsgNum(int num) {
    }

    /**
     * 是否显示消息小红点
     */
    @VersionCode(730)
    public static boolean isShowMsgRedPoint() {
        return false;
    }

    @VersionCode(730)
    public static void setRedPointLastUpdateTime(String couponEndTime) {
    }

    @VersionCode(730)
    public static void startMyBookList(Activity activity) {
    }

    @VersionCode(730)
    public static void uploadTasks() {
    }

    @VersionCode(730)
    public static void logout() {
        Account.getInstance().logout();
    }

    @VersionCode(730)
    public static boolean needShowGuideForOldUser(String token) {
        // Same token check as the new-user variant, differing only in the guide id passed.
        return GuideHelper.needShowGuide(token, 1002);
    }

    @VersionCode(730)
    public static boolean needShowGuideForNewUser(String token) {
        return GuideHelper.needShowGuide(token, 1001);
    }

    @VersionCode(730)
    public static String getConversionUrl(String key) {
        // Standard parameters are appended without a signature first, so the conversion step below
        // works on the URL that already carries them.
        key = URL.appendURLParamNoSign(key);
        key = URL.toConversion(key);
        return key;
    }
}
