/*
 * Keeps the app's single signed-in account: its session tokens, its profile and company fields,
 * and the query and URL signing built from them. init runs two steps in order. First it restores
 * the encrypted login payload from the "AT" preference or from LocalDbBackup slot 1, which gives
 * zysid and userPriKey. Then it resolves the profile from preferences, then the backup file on the
 * SD card, then older stores, and finally falls back to the device UTDID. Login updates run
 * through updateLoginInfoWithBundle, applyLoginData and applyAccountChange. That path rebuilds
 * authQuery, saves the profile to preferences and the backup file, and tells AccountChangeNotifier
 * before and after the user changes. logout clears the tokens and caches but keeps the user name.
 */
package com.torbedor.iReader.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ta.utdid2.device.UTDevice;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.LocalDbBackup;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UserSwitchCache;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.AesUtils;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.CryptoUtils;
import com.torbedor.iReader.tools.DesUtils;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.RsaUtils;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONObject;

import app.cloudsync.BookshelfCloudSync;

/**
 * Process-wide singleton. initAccountState replaces userData as a whole object, while the token
 * pair zysid and userPriKey is kept outside it and survives that swap.
 */
public class Account {

    private static Account instance;

    /**
     * Session token, read from the decrypted login data under "token". It is empty after logout,
     * and together with userPriKey it decides hasCredentials.
     */
    private String zysid;
    /**
     * Key read from the same decrypted JSON under "userPriKey". signUrl and encryptForUser use it
     * while credentials are present.
     */
    private String userPriKey;
    /**
     * signUrl encrypts with this key when there are no credentials. applyLoginData uses it to
     * unwrap the base64 aesKey or DesKey of a login payload.
     */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDK4eB6nUMQKpRJim9NFCTHgkQMDFIkW181RHhsqYq1hf5ZmHkyDdlDKZJJB8rpnAfZZV4VkX+PNli/+F0OZr7H/0bXmqUqchvb0ZyfB1D2YzQ8gReUHyo+s/IWfHA0xcHqN/leLF7zIarBn6guIE+Fspjn7Fgp5fYit0Uvuy/PSQIDAQAB";
    private AccountData userData = new AccountData();
    /**
     * Rebuilt by updateAuthQuery whenever the tokens or the user change. It is null until init or
     * the first account change runs.
     */
    private String authQuery;
    private boolean firstLoad = true;
    /**
     * Set only by the first init call, to whether a logged-in account was found then. Later init
     * calls leave it unchanged.
     */
    private boolean online = true;
    /**
     * Stays -1 until a login bundle supplies "privilegeCount" (0 if that key is absent), and
     * logout sets it back to -1.
     */
    private int privilegeCount = -1;
    private AccountPairCallback companyListener;
    /**
     * generateSign places this value on both sides of the user name before hashing.
     */
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    /**
     * Backup file under PATH.getBackupDir(). saveBackupFile writes it with Common.FileSaveDataCRC
     * and loadFromBackupFile reads it with Common.FileLoadDataCRC.
     */
    private static final String DB_FILE_NAME = "ireader2.db";

    private Account() {
    }

    /**
     * Creates the instance lazily. The second null check inside the class lock stops two threads
     * that both saw null from each building an instance.
     */
    public static Account getInstance() {
        if (instance == null)
            synchronized (Account.class) {
                if (instance == null)
                    instance = new Account();
            }
        return instance;
    }

    public String getUserId() {
        return userData.userId;
    }

    public String getUserName() {
        return userData.userName;
    }

    public String getCompanySign() {
        return userData.companySign;
    }

    @VersionCode(10800)
    public boolean isOnlyShowCompany() {
        return userData.onlyShowCompany;
    }

    @VersionCode(11200)
    public boolean isCommunitySwitchOn() {
        // A communitySwitch of -1 means the value has not been read yet, so it is loaded once from
        // the "UserCommunitySwich" preference (default 0). Only the value 1 counts as on.
        if (userData.communitySwitch == -1)
            userData.communitySwitch = SPHelper.getInstance().getInt("UserCommunitySwich", 0);
        return userData.communitySwitch == 1;
    }

    @VersionCode(10800)
    public String getCompanyId() {
        return userData.companyId;
    }

    @VersionCode(10500)
    public String getCompanyDisplayName() {
        return userData.companyDisplayName;
    }

    @VersionCode(10500)
    public String getCompanyZyName() {
        return userData.companyZyName;
    }

    @VersionCode(10900)
    public String getCompanyShortName() {
        return userData.companyShortName;
    }

    @VersionCode(11000)
    public int getRecommendSource() {
        return userData.recommendSource;
    }

    @VersionCode(11400)
    public void setRecommendSource(int recommendSource) {
        userData.recommendSource = recommendSource;
    }

    public String getZyeid() {
        return userData.zyeid;
    }

    public String getUserType() {
        return userData.userType;
    }

    public String getNickname() {
        return userData.nickname;
    }

    public String getUserPhone() {
        return userData.userPhone;
    }

    public String getUserBindWx() {
        return userData.bindWx;
    }

    public boolean hasPwd() {
        return userData.hasPassword;
    }

    public String getAvatar() {
        return userData.avatar;
    }

    public String getZysid() {
        return zysid;
    }

    /**
     * The MD5 input is "secret&userName&secret", so the uri argument does not affect the result
     * and one user gets the same sign for every uri. Returns null when isLoggedIn is false.
     */
    public String generateSign(String uri) {
        if (this.isLoggedIn()) {
            return MD5.getMD5(String.format("%s&%s&%s", SIGN_SECRET, getUserName(), SIGN_SECRET));
        }
        return null;
    }

    /**
     * Both tokens must be non-empty. applyLoginData sets them, and logout clears both to "".
     */
    public boolean hasCredentials() {
        return !TextUtils.isEmpty(zysid) && !TextUtils.isEmpty(userPriKey);
    }

    /**
     * True for a named user with neither bindWx nor userPhone set. An empty user name is never a
     * visitor.
     */
    public boolean isVisitor() {
        return !StringUtil.isEmpty(userData.userName) && StringUtil.isEmpty(userData.bindWx) && StringUtil.isEmpty(userData.userPhone);
    }

    /**
     * Appends with "&", so uri is expected to already hold a query. For example, uri "a=1", user
     * "u", zysid "S" and zyeid "E" become "a=1&usr=u&zysid=S&zyeid=E", encrypted with userPriKey.
     * Without credentials the zysid part is left out and PUBLIC_KEY is used instead. A null or
     * empty uri returns null.
     */
    public String signUrl(String uri) {
        if (TextUtils.isEmpty(uri))
            return null;
        StringBuilder builder = new StringBuilder();
        builder.append(uri);
        builder.append("&usr=");
        builder.append(userData.userName);
        if (this.hasCredentials()) {
            builder.append("&zysid=");
            builder.append(zysid);
        }

        if (this.hasZyeid()) {
            builder.append("&zyeid=");
            builder.append(userData.zyeid);
        }

        if (this.hasCredentials()) {
            return RsaUtils.encryptByPrivateKey(builder.toString(), userPriKey);
        }
        return RsaUtils.encryptByPublicKey(builder.toString(), PUBLIC_KEY);
    }

    /**
     * After init, userId always holds the UTDID or the fixed fallback, so in practice the user
     * name decides this. logout does not clear the user name.
     */
    public boolean isLoggedIn() {
        return userData.hasLoginInfo();
    }

    public boolean isRealNameVerified() {
        // When the "checkRealName" flag is off, every user counts as verified. When it is on, a
        // stored phone number is required.
        if (!SPHelper.getInstance().getBoolean("checkRealName", false))
            return true;
        return !StringUtil.isEmpty(userData.userPhone);
    }

    public boolean hasZyeid() {
        return !TextUtils.isEmpty(userData.zyeid);
    }

    public boolean isOnline() {
        return online;
    }

    public void init(Context context) {
        // Tokens are restored first so that the updateAuthQuery calls inside initAccountState can
        // already include zysid.
        loadSavedAccount(context);
        boolean isLoaded = initAccountState(context);
        if (firstLoad) {
            firstLoad = false;
            online = isLoaded;
        }
    }

    private void onCompanyChanged(String oldCompany, String newCompany) {
        // Called only from applyBundle, and only when the stored and new company ids differ as
        // strings.
        PluginRely.onCompanyChanged(oldCompany, newCompany);
    }

    class ProfileKeys {
        static final String KEY_NICK = "nick";
        static final String KEY_AVATAR = "avatar";
        static final String KEY_PHONE = "phone";
    }

    /**
     * The outer login payload carries aesKey or DesKey plus loginTokenData. The decrypted inner
     * JSON carries token and userPriKey.
     */
    class LoginKeys {
        static final String KEY_AES_KEY = "aesKey";
        static final String KEY_DES_KEY = "DesKey";
        static final String KEY_LOGIN_TOKEN_DATA = "loginTokenData";
        static final String KEY_FLAG = "flag";
        static final String KEY_DEVICE_LIST = "device_list";
        static final String KEY_TOKEN = "token";
        static final String KEY_USER_PRI_KEY = "userPriKey";
        static final int MAX_RETRIES = 10;
    }

    /**
     * Keys of the small JSON that saveToPreferences encodes under "UserZy" and loadFromPreferences
     * decodes.
     */
    class ZyKeys {
        public static final String KEY_USER = "user";
        public static final String KEY_ZYEID = "zyeid";
    }

    /**
     * Empty data is ignored. skipBackup is true when replaying a payload already read from
     * storage, so it is not written back again. Any failure, including a missing loginTokenData
     * (getString throws), is printed and swallowed, and zysid and userPriKey keep their earlier
     * values.
     */
    public void applyLoginData(String data, boolean skipBackup) {
        if (TextUtils.isEmpty(data)) return;
        try {
            JSONObject json = new JSONObject(data);
            String desKeyEncoded = json.optString(LoginKeys.KEY_DES_KEY);
            String aesKey = json.optString(LoginKeys.KEY_AES_KEY);
            String s = json.getString(LoginKeys.KEY_LOGIN_TOKEN_DATA);
            String desKey = "";
            // aesKey takes precedence. Its base64 bytes are unwrapped with PUBLIC_KEY and the
            // result decrypts loginTokenData with AES. Otherwise DesKey is unwrapped the same way
            // and DES is used.
            if (!TextUtils.isEmpty(aesKey)) {
                byte[] keyEncrypted = BASE64.decode(aesKey);
                byte[] aesKeyBytes = CryptoUtils.decryptBytes(keyEncrypted, PUBLIC_KEY);
                desKey = AesUtils.decrypt(s, aesKeyBytes);
            } else {
                byte[] keyEncrypted = BASE64.decode(desKeyEncoded);
                byte[] desKeyBytes = CryptoUtils.decryptBytes(keyEncrypted, PUBLIC_KEY);
                desKey = DesUtils.decrypt(s, desKeyBytes);
            }
            // desKey holds the decrypted token JSON text, not a key. A missing "token" or
            // "userPriKey" gives "", which leaves hasCredentials false.
            JSONObject tokenJson = new JSONObject(desKey);
            zysid = tokenJson.optString(LoginKeys.KEY_TOKEN);
            userPriKey = tokenJson.optString(LoginKeys.KEY_USER_PRI_KEY);
            if (!skipBackup) {
                // The raw outer payload is stored as is, so loadFromSavedToken can decrypt it
                // again at the next init.
                SPHelper.getInstance().setString("AT", json.toString());
                LocalDbBackup.backUp(1, json.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void updateAccount(String oldUser, String newUser, boolean isUserChanged) {
        applyAccountChange(oldUser, newUser, isUserChanged, null);
    }

    private void applyAccountChange(String oldUser, String newUser, boolean isUserChanged, Bundle bundle) {
        // Listeners are told only about a switch between two non-empty, different users. A change
        // from or to an empty user name updates the state here without any notification.
        boolean isValidChange = !StringUtil.isEmpty(oldUser)
                && !StringUtil.isEmpty(newUser)
                && !oldUser.equals(newUser);
        if (isValidChange) {
            AccountChangeNotifier.getInstance().notifyBeforeAccountChange(oldUser, newUser);
        }
        // Order matters: authQuery and the saved fields are updated between the before and after
        // notifications, so after-callbacks see the new state. The backup file is rewritten only
        // when the user changed.
        updateAuthQuery();
        if (bundle != null) {
            applyBundle(bundle);
        }
        saveToPreferences(userData);
        if (isUserChanged) {
            saveBackupFile(userData);
        }
        if (isValidChange) {
            AccountChangeNotifier.getInstance().notifyAfterAccountChange(oldUser, newUser);
        }
    }

    public void setUserCredentials(String newUser, String newZyeid) {
        // An empty user is ignored. The call is skipped only when both the user and a non-empty
        // zyeid match, so an empty newZyeid always goes on and overwrites the stored zyeid.
        if (StringUtil.isEmpty(newUser)) return;
        if (newUser.equals(userData.userName) && !StringUtil.isEmpty(newZyeid) && newZyeid.equals(userData.zyeid))
            return;
        String oldUser = userData.userName;
        userData.userName = newUser;
        userData.zyeid = newZyeid;
        updateAccount(oldUser, newUser, true);
    }

    /**
     * Same as setCompanyInfo without a bundle, so only nickname and avatar can change.
     */
    public void updateUserInfo(String userNick, String userAvatar) {
        setCompanyInfo(userNick, userAvatar, null);
    }

    /**
     * A null nick or avatar keeps the stored value. applyBundle runs even when the profile already
     * changed, so both kinds of change apply. Preferences are written only if something changed.
     * Neither the backup file nor AccountChangeNotifier is touched.
     */
    @VersionCode(10500)
    public void setCompanyInfo(String userNick, String userAvatar, Bundle bundle) {
        boolean changed = false;
        if (userNick != null && !userNick.equals(userData.nickname)) {
            userData.nickname = userNick;
            changed = true;
        }

        if (userAvatar != null && !userAvatar.equals(userData.avatar)) {
            userData.avatar = userAvatar;
            changed = true;
        }

        boolean bundleChanged = applyBundle(bundle);
        if (!changed) changed = bundleChanged;
        if (changed) saveToPreferences(userData);
    }

    private boolean applyBundle(Bundle bundle) {
        // Missing keys take defaults: strings "", offSwitches false, communitySwitch 0,
        // recommendSource 1. An empty Bundle, as logout passes, therefore resets every company
        // field to those values.
        if (bundle == null) return false;
        String userSign = bundle.getString("companyUser", "");
        String companyDisplayName = bundle.getString("displayName", "");
        String companyZyName = bundle.getString("displayZyName", "");
        boolean onlyShowCompany = bundle.getBoolean("offSwitches", false);
        int communitySwitch = bundle.getInt("communitySwitch", 0);
        String companyId = bundle.getString("companyId", "");
        String companyShortName = bundle.getString("shortName", "");
        int recommendSource = bundle.getInt("recommendSource", 1);
        // shortName is not part of this comparison, so a bundle that differs only in shortName
        // returns false and is not applied.
        if (TextUtils.equals(userSign, userData.companySign) && TextUtils.equals(userData.companyDisplayName, companyDisplayName) && TextUtils.equals(userData.companyZyName, companyZyName)
                && (TextUtils.equals(userData.onlyShowCompany + "", onlyShowCompany + ""))
                && TextUtils.equals(userData.companyId, companyId) && userData.recommendSource == recommendSource
                && userData.communitySwitch == communitySwitch)
            return false;
        userData.companySign = userSign;
        userData.companyDisplayName = companyDisplayName;
        userData.companyZyName = companyZyName;
        userData.onlyShowCompany = onlyShowCompany;
        userData.companyShortName = companyShortName;
        userData.recommendSource = recommendSource;
        userData.communitySwitch = communitySwitch;
        // Both ids are compared as strings, so a stored null becomes "null". For example, stored
        // null and new "" differ, which calls onCompanyChanged("null", "") before the id is
        // replaced.
        if (!TextUtils.equals(userData.companyId + "", companyId + "")) {
            onCompanyChanged(userData.companyId + "", companyId);
            userData.companyId = companyId;
        }
        // Runs after all fields are written, so receivers can read the new values through the
        // getters.
        CompanyInfoNotifier.getInstance().notifyCompanyInfoChange(bundle);
        return true;
    }

    public void updateLoginInfo(String userName, String userAvatar, String userNick, String userPhone, boolean hasPwd, String userBindWx, String data) {
        updateLoginInfoWithBundle(userName, userAvatar, userNick, userPhone, hasPwd, userBindWx, data, null);
    }

    @VersionCode(10800)
    public void updateLoginInfoWithBundle(String newUser, String newAvatar, String newNickname, String newPhone, boolean hasPwd, String newBindWx, String authData, Bundle extra) {
        // An empty user is ignored. The old name is captured before userName is overwritten, so
        // applyAccountChange can compare the two.
        if (StringUtil.isEmpty(newUser)) return;
        String oldUser = this.userData.userName;
        boolean isLoginUserChanged = !newUser.equals(oldUser);
        this.userData.userName = newUser;
        try {
            // For matching avatar URLs, the last "/40" segment is cut and "/100" appended, so
            // ".../x/40" becomes ".../x/100". Without "/40", lastIndexOf gives -1, substring
            // throws, and the catch keeps the URL unchanged.
            if (!StringUtil.isEmpty(newAvatar) && newAvatar.contains("q.qlogo.cn/qqapp")) {
                newAvatar = newAvatar.substring(0, newAvatar.lastIndexOf("/40")) + "/100";
            }
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        // Runs before the fields are overwritten so it compares against the old values. It fires
        // only for a non-empty nickname or avatar that differs.
        if (companyListener != null && ((!StringUtil.isEmpty(newNickname) && !newNickname.equals(this.userData.nickname)) || (
                !StringUtil.isEmpty(newAvatar) && !newAvatar.equals(this.userData.avatar)))) {
            companyListener.onPairResult(newNickname, newAvatar);
        }
        // Unlike setCompanyInfo, null or empty values here overwrite the stored profile.
        this.userData.avatar = newAvatar;
        this.userData.nickname = newNickname;
        this.userData.userPhone = newPhone;
        this.userData.hasPassword = hasPwd;
        this.userData.bindWx = newBindWx;
        if (extra != null) {
            privilegeCount = extra.getInt("privilegeCount", 0);
        }
        // Tokens are applied before applyAccountChange so its updateAuthQuery already includes the
        // new zysid.
        applyLoginData(authData, false);
        applyAccountChange(oldUser, newUser, isLoginUserChanged, extra);
    }

    /**
     * Only four bundle keys are set. applyBundle then gives companyId "", communitySwitch 0 and
     * recommendSource 1 from its defaults.
     */
    @VersionCode(10500)
    public void updateFullLoginInfo(String userName, String userAvatar, String userNick, String userPhone, boolean hasPwd, String userBindWx, String authData, String newZyCompany, String newZyCom, String newZyComName) {
        Bundle bundle = new Bundle();
        bundle.putString("displayName", newZyCom);
        bundle.putString("displayZyName", newZyComName);
        bundle.putString("companyUser", newZyCompany);
        bundle.putBoolean("offSwitches", false);
        updateLoginInfoWithBundle(userName, userAvatar, userNick, userPhone, hasPwd, userBindWx, authData, bundle);
    }

    public int getUserNameHash() {
        return computeHash(getUserName());
    }

    /**
     * Multiplies 1701 by each signed byte with int wraparound, then takes % 65535, which keeps the
     * sign. For example, "ab" gives 1701*97*98 = 16169706 and 16169706 % 65535 = 48096. An empty
     * string gives 1701, and null throws. The value keys the UserZy encoding, so decoding must use
     * the same user name.
     */
    @VersionCode(11800)
    public int computeHash(String value) {
        byte[] barray = value.getBytes();
        int hash = 1701;
        for (int i = 0; i < barray.length; i++) {
            hash *= barray[i];
        }
        return hash % 65535;
    }

    public void logout() {
        // Listeners hear about the switch to "" before anything is cleared. userData.userName and
        // zyeid are not cleared, so authQuery afterwards is built from zyeid or usr only.
        String oldUser = this.getUserName();
        AccountChangeNotifier.getInstance().notifyBeforeAccountChange(oldUser, "");
        userPriKey = "";
        zysid = "";
        privilegeCount = -1;
        UserSwitchCache.clearAll();
        SPHelper.getInstance().setString("AT", "");
        LocalDbBackup.removeBackup(1);
        updateAuthQuery();
        APP.setSwitchUser(true);
        BookshelfCloudSync.clearCache();

        // The empty bundle resets the company fields to their defaults and saves preferences,
        // which also fires CompanyInfoNotifier when any compared field changes.
        setCompanyInfo(this.userData.nickname, this.userData.avatar, new Bundle());
        AccountChangeNotifier.getInstance().notifyAfterAccountChange(oldUser, "");
    }

    public void reset() {
    }

    /**
     * The signed-in user for web pages, as JSON: userName, nickname, avatar and userPhone.
     */
    public String getUserInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("userName", getUserName());
            json.put("nickname", getNickname());
            json.put("avatar", getAvatar());
            json.put("userPhone", getUserPhone());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getAuthQuery() {
        return authQuery;
    }

    public String encryptForUser(String buf) {
        // Uses whatever userPriKey holds, which is "" after logout or before any login payload.
        return CryptoUtils.encrypt(buf, userPriKey);
    }

    public void addAccountChangeCallback(IAccountChangeCallback callback) {
        AccountChangeNotifier.getInstance().addCallback(callback);
    }

    public void removeAccountChangeCallback(IAccountChangeCallback callback) {
        AccountChangeNotifier.getInstance().removeCallback(callback);
    }

    /**
     * Single slot: a new listener replaces the old one, and null disables the call in
     * updateLoginInfoWithBundle.
     */
    public void setCompanyListener(AccountPairCallback companyListener) {
        this.companyListener = companyListener;
    }

    public interface AccountListener {

        void onLogin();

        void onLogout();
    }

    /**
     * Each field is volatile on its own, so readers see fresh values but not an update of several
     * fields as one unit. companyId and companyShortName start null, and communitySwitch starts at
     * -1 to mean "not read yet".
     */
    class AccountData {

        public volatile String userId = "";
        public volatile String userName = "";
        public volatile String userType = "";
        public volatile String nickname = "";
        public volatile String avatar = "";
        public volatile String zyeid = "";
        public volatile String userPhone = "";
        public volatile String bindWx = "";
        public volatile String companySign = "";
        public volatile String companyDisplayName = "";
        public volatile String companyZyName = "";
        public volatile boolean hasPassword = false;
        public volatile String companyId;
        public volatile boolean onlyShowCompany;
        public volatile String companyShortName;
        public volatile int recommendSource;
        public volatile int communitySwitch = -1;

        public boolean hasLoginInfo() {
            return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName);
        }
    }

    /**
     * Twelve digits of two-digit year, month, day, hour, minute and second, then six random
     * digits, for an 18-character string.
     */
    @SuppressLint("DefaultLocale")
    private String generateSessionId() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int mon = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        Random rand = new Random(System.currentTimeMillis());
        int count = Math.abs(rand.nextInt()) % 1000000;
        return String.format("%02d%02d%02d%02d%02d%02d%06d", year % 100, mon, day,
                hour, min, sec, count);
    }

    private boolean loadSavedAccount(Context context) {
        return loadFromSavedToken(context);
    }

    /**
     * Sources are tried in order: preferences, backup file, legacy stores. All of them fill the
     * same object, so fields an earlier loader set survive when a later one does not overwrite
     * them. A hit copies the account to the stores that lacked it. If none has a login, the result
     * is false, but the UTDID-based user is still saved.
     */
    private boolean initAccountState(Context context) {
        boolean hasLoginAccount = false;
        AccountData userData = new AccountData();

        loadFromPreferences(context, userData);
        if (userData.hasLoginInfo()) {
            this.userData = userData;
            updateAuthQuery();
            saveBackupFile(userData);
            return true;
        }

        loadFromBackupFile(context, userData);
        if (userData.hasLoginInfo()) {
            this.userData = userData;
            updateAuthQuery();
            saveToPreferences(userData);
            return true;
        }

        loadFromLegacyFile(context, userData);
        if (userData.hasLoginInfo()) {
            this.userData = userData;
            updateAuthQuery();
            saveToPreferences(userData);
            saveBackupFile(userData);
            return true;
        }

        // userId can still be empty here, because the UTDID may be empty and the legacy loader may
        // clear it. The fixed fallback ensures later hasLoginInfo checks never fail on the id.
        if (StringUtil.isEmpty(userData.userId)) {
            userData.userId = getUtdid(context);
            if (TextUtils.isEmpty(userData.userId)) {
                userData.userId = "ffffffffffffffffffffffff";
            }
        }
        if (StringUtil.isEmpty(userData.userName)) {
            userData.userName = "";
        }
        this.userData = userData;
        updateAuthQuery();
        saveToPreferences(userData);
        saveBackupFile(userData);
        return hasLoginAccount;
    }

    /**
     * The key names must match loadFromPreferences exactly, including "UserCompangSign" and
     * "UserCommunitySwich". Renaming one would make stored values unreadable. Always returns true.
     */
    private boolean saveToPreferences(AccountData userData) {
        SPHelper.getInstance().setString("UserName", userData.userName);
        SPHelper.getInstance().setString("Password", "123456");
        SPHelper.getInstance().setString("UserType", userData.userType);
        SPHelper.getInstance().setString("UserID", userData.userId);
        SPHelper.getInstance().setString("Nickname", userData.nickname);
        SPHelper.getInstance().setString("UserAvatar", userData.avatar);
        SPHelper.getInstance().setString("UserPhone", userData.userPhone);
        SPHelper.getInstance().setBoolean("UserHasPwd", userData.hasPassword);
        SPHelper.getInstance().setString("UserBindWX", userData.bindWx);
        SPHelper.getInstance().setString("UserCompangSign", userData.companySign);
        SPHelper.getInstance().setString("companyDisplayName", userData.companyDisplayName);
        SPHelper.getInstance().setString("companyZyName", userData.companyZyName);
        SPHelper.getInstance().setBoolean("onlyShowCompany", userData.onlyShowCompany);
        SPHelper.getInstance().setString("UserCompanyId", userData.companyId);
        SPHelper.getInstance().setString("UserCompanyShortName", userData.companyShortName);
        SPHelper.getInstance().setInt("UserCompanyRecommendSource", userData.recommendSource);
        SPHelper.getInstance().setInt("UserCommunitySwich", userData.communitySwitch);
        // The {user, zyeid} JSON is UTF-8 encoded, transformed in place by Common.DataEncode keyed
        // by computeHash(userName), then base64-encoded. Any failure leaves the previous "UserZy"
        // value in place.
        if (userData.zyeid != null) {
            try {
                JSONObject json = new JSONObject();
                json.put(ZyKeys.KEY_USER, userData.userName);
                json.put(ZyKeys.KEY_ZYEID, userData.zyeid);
                byte[] buf = json.toString().getBytes("utf-8");
                Common.DataEncode(buf, buf.length, computeHash(userData.userName));
                String s = BASE64.encode(buf);
                SPHelper.getInstance().setString("UserZy", s);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Writes five CRLF-separated lines with no trailing CRLF. loadFromBackupFile reads them by
     * position, so the order must not change. Returns false only without an SD card or on an
     * exception. A failed CRC write deletes the file but still returns true.
     */
    private boolean saveBackupFile(AccountData userData) {
        if (!StorageUtils.isSdCardAvailable()) return false;
        StringBuilder sb = new StringBuilder();
        sb.append("UserName=" + userData.userName + "\r\n");
        sb.append("Password=123456" + "\r\n");
        sb.append("UserType=" + userData.userType + "\r\n");
        sb.append("UserID=" + userData.userId + "\r\n");
        sb.append("ZyEid=" + userData.zyeid);
        String path = PATH.getBackupDir() + DB_FILE_NAME;
        try {
            byte[] buf = sb.toString().getBytes("utf-8");
            if (Common.FileSaveDataCRC(path, buf, buf.length) < 0) {
                FILE.delete(path);
            }
            return true;
        } catch (UnsupportedEncodingException e) {
            LOG.E("account", "getBytes error");
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean loadFromSavedToken(Context context) {
        try {
            String s = SPHelper.getInstance().getString("AT", "");
            // When the preference is empty, the payload is restored from backup slot 1 and copied
            // back into "AT". Returns true even when nothing is found, because applyLoginData
            // ignores empty input and swallows errors.
            if (StringUtil.isEmpty(s) && LocalDbBackup.isBackedUp(1)) {
                s = LocalDbBackup.restore(1);
                if (!StringUtil.isEmpty(s)) {
                    SPHelper.getInstance().setString("AT", s);
                }
            }
            applyLoginData(s, true);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private void loadFromLegacyFile(Context context, AccountData userData) {
        final String LOGIN_INFO_NAME = "IREADER_USER_REQ_INFOR";
        // Built from String.hashCode, which the language fixes for a given string, so the path is
        // the same on every run.
        String XML_OLD_FILE = PATH.getBackupDir() + "iReader_user".hashCode() + ".db";
        SharedPreferences user = context.getSharedPreferences(LOGIN_INFO_NAME, APP.getPreferenceMode());
        userData.userName = user.getString("USER_NAME", "");// 用户名
        userData.userType = user.getString("USER_TYPE", "");// 用户类型
        PreferenceManager.getDefaultSharedPreferences(context);
        userData.userId = getUtdid(context);// 使用UTDID
        // A name from the old preferences together with a non-empty UTDID counts as a login, and
        // no file is read.
        if (userData.hasLoginInfo()) return;
        String strId = StorageUtils.getStoragePath() + "RMS/iReader_id.rms";
        // Only an id file of exactly 18 bytes is used. Its last 14 bytes, from offset 4, become
        // userId.
        if (userData.userId.length() == 0 && FILE.getSize(strId) == 18) {
            byte[] value = new byte[18];
            if (FILE.readData(strId, 0, 18, value, 0)) {
                try {
                    userData.userId = new String(value, 4, 14, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!FILE.isExist(XML_OLD_FILE)) return;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(XML_OLD_FILE));
            String s = null;
            // Each line is checked for the username tags first. A line holding both tag pairs only
            // sets the name, and later matches overwrite earlier ones.
            while ((s = br.readLine()) != null) {
                int nSIndex, nEIndex;
                String strKey = "<username>";
                String strKey2 = "</username>";
                nSIndex = s.indexOf(strKey);
                nEIndex = s.indexOf(strKey2);
                if (nSIndex >= 0 && nEIndex >= 0) {
                    userData.userName = s.substring(nSIndex + strKey.length(), nEIndex);
                    continue;
                }
                strKey = "<Rgt>";
                strKey2 = "</Rgt>";
                nSIndex = s.indexOf(strKey);
                nEIndex = s.indexOf(strKey2);
                if (nSIndex >= 0 && nEIndex >= 0) {
                    userData.userType = s.substring(nSIndex + strKey.length(), nEIndex);
                }
            }
        } catch (Throwable e) {
            LOG.E("ireader2", "loadFromExpireVersion file error");
        }
        // The reader is closed after the loop whether or not reading failed.
        if (br != null) {
            try {
                br.close();
            } catch (Throwable e) {
            }
        }
    }

    private void loadFromBackupFile(Context context, AccountData userData) {
        if (!StorageUtils.isSdCardAvailable()) return;
        String path = PATH.getBackupDir() + DB_FILE_NAME;
        int len = (int) FILE.getSize(path);
        // The payload length is taken as the file size minus 2. Files of 2 bytes or less are
        // ignored, and a negative CRC load result aborts.
        if (len <= 2) return;
        byte[] buf = new byte[len - 2];
        try {
            if (Common.FileLoadDataCRC(path, buf, buf.length) < 0) return;
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
        String value = "";
        try {
            value = new String(buf, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        // Fewer than four lines are ignored. The second line (Password) is skipped, userId comes
        // from the UTDID rather than the file, and zyeid is read only when there are exactly five
        // lines. Each value is the text after the first '=', so "UserName=abc" gives "abc".
        String sarray[] = value.split("\r\n");
        if (sarray.length < 4) return;
        userData.userName = sarray[0].substring(sarray[0].indexOf('=') + 1);
        //跳过密码
        userData.userType = sarray[2].substring(sarray[2].indexOf('=') + 1);
        userData.userId = getUtdid(context);
        if (sarray.length == 5) {
            userData.zyeid = sarray[4].substring(sarray[4].indexOf('=') + 1);
        }
    }

    private void loadFromPreferences(Context context, AccountData userData) {
        userData.userId = getUtdid(context);
        userData.userName = SPHelper.getInstance().getString("UserName", "");
        userData.userType = SPHelper.getInstance().getString("UserType", "");
        userData.nickname = SPHelper.getInstance().getString("Nickname", "");
        userData.avatar = SPHelper.getInstance().getString("UserAvatar", "");
        userData.userPhone = SPHelper.getInstance().getString("UserPhone", "");
        userData.hasPassword = SPHelper.getInstance().getBoolean("UserHasPwd", false);
        userData.bindWx = SPHelper.getInstance().getString("UserBindWX", "");
        userData.companySign = SPHelper.getInstance().getString("UserCompangSign", "");
        userData.companyDisplayName = SPHelper.getInstance().getString("companyDisplayName", "");
        userData.companyZyName = SPHelper.getInstance().getString("companyZyName", "");
        userData.onlyShowCompany = SPHelper.getInstance().getBoolean("onlyShowCompany", false);
        userData.companyId = SPHelper.getInstance().getString("UserCompanyId", "");
        userData.companyShortName = SPHelper.getInstance().getString("UserCompanyShortName", "");
        userData.recommendSource = SPHelper.getInstance().getInt("UserCompanyRecommendSource", 1);
        userData.communitySwitch = SPHelper.getInstance().getInt("UserCommunitySwich", 0);
        // Reverses saveToPreferences: base64 decode, then Common.DataDecode keyed by the hash of
        // the user name just loaded, then JSON. The zyeid is taken only when the stored user
        // matches, so an entry from another user is ignored and zyeid stays "".
        String s = SPHelper.getInstance().getString("UserZy", "");
        if (!TextUtils.isEmpty(s)) {
            byte[] buf = BASE64.decode(s);
            if (buf != null) {
                try {
                    Common.DataDecode(buf, buf.length, computeHash(userData.userName));
                } catch (Throwable e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
                try {
                    String ds = new String(buf, "utf-8");
                    JSONObject json = new JSONObject(ds);
                    String name = json.optString(ZyKeys.KEY_USER);
                    String zyeid = json.optString(ZyKeys.KEY_ZYEID);
                    if (name.equals(userData.userName)) {
                        userData.zyeid = zyeid;
                    }
                } catch (Throwable e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void updateAuthQuery() {
        // The forms exclude each other, and zysid wins over zyeid. For example, with credentials
        // the result is "zysid=S&usr=u&p1=ID". With neither, it is "usr=u&p1=ID".
        if (this.hasCredentials()) {
            authQuery = "zysid=" + zysid + "&usr=" + userData.userName + "&p1=" + userData.userId;
        } else if (this.hasZyeid()) {
            authQuery = "zyeid=" + userData.zyeid + "&usr=" + userData.userName + "&p1=" + userData.userId;
        } else {
            authQuery = "usr=" + userData.userName + "&p1=" + userData.userId;
        }
    }

    private String getUtdid(Context context) {
        try {
            // The UTDID is URL-encoded. Any throwable returns the fixed 24-character fallback id
            // instead.
            return Util.urlEncode(UTDevice.getUtdid(context));
        } catch (Throwable e) {
            e.printStackTrace();
            return "ffffffffffffffffffffffff";
        }
    }

    public void startRealNameCheck() {
        // Runs only for a logged-in user holding both tokens. Each call builds a new
        // UserInfoManager whose ExpiredTokenHandler keeps this account.
        if (this.getInstance().isLoggedIn() && this.getInstance().hasCredentials()) {
            UserInfoManager userinfo = new UserInfoManager();
            userinfo.setListener(new ExpiredTokenHandler(this));
            userinfo.loadUserInfo();
        }
    }

    @VersionCode(10900)
    public boolean hasMultiplePrivileges() {
        // True only when a login bundle reported more than one privilege. The initial -1 and the
        // values 0 and 1 give false.
        return privilegeCount > 1;
    }

    @VersionCode(10900)
    public int getPrivilegeCount() {
        return privilegeCount;
    }
}
