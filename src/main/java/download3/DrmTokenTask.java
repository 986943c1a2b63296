/*
 * Obtains the DRM token for one chapter, or for a whole book when chapterId is -9527, and keeps it
 * in files that readDrmToken later reads back. The DownloadInfo constructor first sets up a
 * download of the chapter file when it is missing. After that download, DrmTokenDownloadListener
 * calls requestToken, and DrmTokenListener passes the response to parseTokenResponse, which stores
 * the token through writeDrmFile. Chapter token files are written and read under one lock object
 * per book and chapter, kept in a static map and shared with DrmPackTokenTask. Failures end in
 * onFail, which reports errorCode, errorMessage, status and msgType as a DrmResultInfo.
 */
package download3;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DRMPathBuilder;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.SignedRequest;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DrmTokenTask extends SerializedEpubTask {

    /**
     * Maps "bookId_chapterId" to the monitor for that chapter's token file and is guarded by
     * synchronizing on the map itself.
     */
    private static ArrayMap<String, Object> lockMap = new ArrayMap<String, Object>();
    private static final String tokenKey = "token";

    private final String msgTypeKey = "msgtype";
    private final String vipCodeKey = "vipCode";
    private final String bookIdKey = "bookId";
    private final String deviceIdKey = "devId";
    private final String userNameKey = "usrName";
    private final String chapterIdKey = "chapterId";
    private final String typeKey = "type";
    private final String fidKey = "fid";
    private final String vipCodeAltKey = "vipCode";

    private SignedRequest httpTask;

    protected int bookId;
    protected String vipCode;
    /**
     * Filled from the server reply, by the listener or by cancel, and reported through onFail.
     */
    protected int status;
    int chapterId;
    private int msgType;
    /**
     * When set, loadLocalMeta sends the msgtype and vipCode stored in the existing token file
     * along with the request.
     */
    private boolean useLocalCache;
    /**
     * Only the first constructor sets this. When it is false, a chapter token file already on disk
     * ends the task as a success without a request.
     */
    boolean forceDownload;
    int errorCode;
    String errorMessage;

    private String chapterPath;
    private SerializedEpubDownloadTask chapterDownloader;

    /**
     * Requests the token directly with no chapter download, and forceDownload makes it replace any
     * stored chapter token.
     */
    public DrmTokenTask(int bookId, int chapterId, boolean useLocalCache) {
        super();
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.useLocalCache = useLocalCache;
        forceDownload = true;
        AccountBase.refreshAccountState();
    }

    /**
     * Leaves useLocalCache and forceDownload false. A downloader is created only when the chapter
     * file is absent, so a null chapterDownloader means execute goes straight to requestToken.
     */
    public DrmTokenTask(DownloadInfo downloadInfo) {
        super();
        bookId = downloadInfo.bookId;
        chapterId = downloadInfo.chapterId;
        chapterPath = PATH.getSerializedEpubChapPathName(bookId, chapterId);
        if (!FILE.isExist(chapterPath)) {
            chapterDownloader = new SerializedEpubDownloadTask(bookId, downloadInfo.downloadUrl, chapterPath, true,
                    "epub");
            chapterDownloader.setCallback(new DrmTokenDownloadListener(this, downloadInfo));
        }
    }

    @Override
    public String getTaskKey() {
        StringBuilder taskKey = new StringBuilder();
        taskKey.append("DrmTokenTask_").append(bookId).append("_").append(chapterId);
        return taskKey.toString();
    }

    @Override
    protected int getBookId() {
        return bookId;
    }

    @Override
    public void execute() {
        super.execute();
        // Without a network the task finishes through reportFailure, so the result is the JSON
        // failure of SerializedEpubTask rather than a DrmResultInfo.
        if (Device.getCurrentNetType() == -1) {
            reportFailure("HTTP.NET_TYPE_INVALID");
            return;
        }

        if (chapterDownloader != null) {
            chapterDownloader.startDownload();
        } else {
            requestToken();
        }
    }

    /**
     * Called from execute or, after a successful chapter download, from DrmTokenDownloadListener.
     * It picks the chapter or whole-book endpoint from isChapterToken, and buildParams reloads
     * msgType and vipCode on each call.
     */
    final void requestToken() {
        if (isChapterToken() && !forceDownload
                && FILE.isExist(DRMPathBuilder.getSerializedEpubNextFilePath(bookId, chapterId))) {
            onSuccess();
        } else {
            String url = isChapterToken() ? URL.URL_DRM_CHAP_TOKEN_DOWNLOAD : URL.URL_DRM_TOKEN_DOWNLOAD;
            Map<String, String> params = buildParams();
            httpTask = new SignedRequest(new DrmTokenListener(this));
            httpTask.request(URL.appendURLParamNoSign(url), params);
        }
    }

    @Override
    protected void onFail() {
        beforeFinish();
        finish(false, new DrmResultInfo(errorCode, errorMessage, bookId, chapterId, msgType, status));
    }

    /**
     * loadLocalMeta runs after the signature is added, so type, fid and vipCode are put after
     * AccountBase.addSignature has seen the map.
     */
    private final Map<String, String> buildParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put(bookIdKey, String.valueOf(bookId));
        if (isChapterToken()) {
            params.put(chapterIdKey, String.valueOf(chapterId));
        }
        params.put(deviceIdKey, Util.urlEncode(DeviceInfor.getDeviceId()));
        params.put(userNameKey, Account.getInstance().getUserName());
        AccountBase.addSignature(params);

        loadLocalMeta();

        params.put(typeKey, String.valueOf(msgType));
        params.put(fidKey, String.valueOf(71));
        if (!StringUtil.isEmptyNull(vipCode)) {
            params.put(vipCodeAltKey, vipCode);
        }

        return params;
    }

    // -9527 as chapter id requests the whole-book token
    final boolean isChapterToken() {
        return -9527 != chapterId;
    }

    /**
     * Returns true only when the reply code is 0, a non-empty token is found and writeDrmFile
     * succeeds. Each false path leaves a reason in errorMessage, and a non-zero code also records
     * status and the server's msg.
     */
    boolean parseTokenResponse(String result) {
        try {
            JSONObject jSON = new JSONObject(result);
            errorCode = jSON.optInt("code");
            if (errorCode == 0) {
                JSONObject bodyJson = jSON.optJSONObject("body");
                String token = "";
                String vipCode = "";
                int msgType = 0;
                // For a whole book the token comes from body, but type and vipCode come from the
                // top-level object. For a chapter only the first entry of body is used.
                if (!isChapterToken()) {
                    token = bodyJson.optString(tokenKey);
                    msgType = jSON.optInt(typeKey);
                    vipCode = jSON.optString(vipCodeKey);
                } else if (null != bodyJson.keys() && bodyJson.keys().hasNext()) {
                    JSONObject subJson = (JSONObject) bodyJson.opt(bodyJson.keys().next());
                    token = subJson.optString(tokenKey);
                    msgType = subJson.optInt(typeKey);
                    vipCode = subJson.optString(vipCodeKey);
                }

                // An empty token, including a chapter reply with an empty body, fails here before
                // anything is written.
                if (StringUtil.isEmptyNull(token)) {
                    errorMessage = "on parseDRMTokenType:: STR.isEmptyNull(token)=true";
                    return false;
                }

                boolean isSuccess = writeDrmFile(token, msgType, vipCode);
                if (!isSuccess) {
                    errorMessage = "on parseDRMTokenType:: writeDrmFile fail ; " + Util.testWriteFile() + " ; token="
                            + token + " ; mErrorMessage=" + errorMessage;
                }
                return isSuccess;
            } else {
                status = jSON.optInt("status");
                errorMessage = jSON.optString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "on parseDRMTokenType catch::" + e.getMessage() + " ; json=" + result;
            // The message embeds the whole response, so it is cut to 1000 characters.
            if (errorMessage.length() > 1000) {
                errorMessage = errorMessage.substring(0, 1000);
            }
        }

        return false;
    }

    /**
     * Returns the same monitor for every call with the same book and chapter and creates it on
     * first use, so (12, 3) maps to key "12_3". Returns null for bookId at most 0 or chapterId
     * below 0, which includes the whole-book id -9527. Each caller shown then skips the guarded
     * work.
     */
    public static Object getBookLock(int bookId, int chapterId) {
        if (bookId <= 0 || chapterId < 0) {
            return null;
        }

        String key = bookId + "_" + chapterId;
        Object lock;
        synchronized (lockMap) {
            lock = lockMap.get(key);
            if (lock == null) {
                lock = new Object();
                lockMap.put(key, lock);
            }
        }

        return lock;
    }

    /**
     * Drops all monitors. Calls made afterwards get new objects, which do not exclude threads
     * still holding a dropped one.
     */
    public static void clearLocks() {
        synchronized (lockMap) {
            lockMap.clear();
        }
    }

    /**
     * A chapter token is stored only as JSON in the chapter's next file, under its lock. A
     * whole-book token writes the JSON to the book's next file and the Base64-decoded token bytes
     * to the book's DRM file. Success is judged by the error text of the chapter write or of the
     * decoded-token write, where an empty text means success.
     */
    private boolean writeDrmFile(String token, int msgType, String vipCode) {
        try {
            boolean isChapterToken = isChapterToken();
            String path = "";
            if (!isChapterToken) {
                path = DRMPathBuilder.getDrmFilePath(bookId);
            }
            String error = "";

            JSONObject drmJson = new JSONObject();
            drmJson.putOpt(tokenKey, token);
            drmJson.putOpt(msgTypeKey, msgType);
            drmJson.putOpt(vipCodeKey, vipCode);

            String next_path;
            if (isChapterToken) {
                next_path = DRMPathBuilder.getSerializedEpubNextFilePath(bookId, chapterId);
            } else {
                next_path = DRMPathBuilder.getDrmNextFilePath(bookId);
            }

            if (isChapterToken) {
                ensureDrmDir(next_path);
                Object lock = getBookLock(bookId, chapterId);
                if (lock != null) {
                    synchronized (lock) {
                        error = FILE.writeFileReturnError(drmJson.toString().getBytes(), next_path);
                    }
                }
            } else {
                FILE.writeFile(drmJson.toString().getBytes(), next_path);
                error = FILE.writeFileReturnError(BASE64.decode(token), path);
            }

            if (StringUtil.isEmptyNull(error)) {
                return true;
            }

            errorMessage = "writeFileReturnError=" + error;
            return false;
        } catch (Exception e) {
            // Any exception is also sent to CrashHandler, and its message is kept in errorMessage.
            if (e != null) {
                CrashHandler.throwCustomCrash(e);
                e.printStackTrace();
            }
            LOG.E("DRM", "writeDrmFile");
            errorMessage = "writeDrmFile=" + e.getMessage();
            return false;
        }
    }

    private void ensureDrmDir(String drmPath) {
        int index = drmPath.lastIndexOf(File.separator);
        FILE.createDir(drmPath.substring(0, index));
    }

    /**
     * Resets msgType to 0 and vipCode to empty on each call. Then, if useLocalCache is set and the
     * matching next file exists, it reads msgtype and vipCode from that file's JSON. A file that
     * does not parse is logged and leaves the reset values.
     */
    private void loadLocalMeta() {
        msgType = 0;
        vipCode = "";
        if (!useLocalCache) {
            return;
        }

        String next = null;
        if (isChapterToken()) {
            next = DRMPathBuilder.getSerializedEpubNextFilePath(bookId, chapterId);
        } else {
            next = DRMPathBuilder.getDrmNextFilePath(bookId);
        }

        if (FILE.isExist(next)) {
            String result = FILE.read(next);
            try {
                JSONTokener jsonR = new JSONTokener(result);
                JSONObject json = (JSONObject) jsonR.nextValue();
                msgType = json.optInt("msgtype");
                vipCode = json.optString("vipCode");
            } catch (Exception e) {
                LOG.E("DRM", "getDrmMsgTypeAndVipCode");
            }
        }
    }

    /**
     * Returns the Base64-decoded token from the chapter's JSON next file. If that gives nothing,
     * it falls back to the raw bytes of the chapter's DRM file. It returns null when both are
     * absent or the ids get no lock. The lookup runs under the chapter lock, so it does not
     * overlap a token write, and a given drmLog receives each step as comma-separated name=value
     * pairs.
     */
    public static byte[] readDrmToken(int bookId, int chapterId, StringBuilder drmLog) {
        if (null != drmLog) {
            drmLog.append("getDrmToken");
            drmLog.append(",time=");
            drmLog.append(Util.getTimeFormatStr(System.currentTimeMillis(), "yyyyMMdd HH:mm:ss SSS"));
            drmLog.append(",bookId=");
            drmLog.append(bookId);
            drmLog.append(",chapterId=");
            drmLog.append(chapterId);
        }

        byte[] byteToken = null;
        Object lock = getBookLock(bookId, chapterId);
        if (null == lock) {
            return null;
        }

        synchronized (lock) {
            String next = DRMPathBuilder.getSerializedEpubNextFilePath(bookId, chapterId);
            if (FILE.isExist(next)) {
                String result = FILE.read(next);
                try {
                    JSONTokener jsonR = new JSONTokener(result);
                    JSONObject json = (JSONObject) jsonR.nextValue();
                    String drmExpandToken = json.optString(tokenKey);
                    if (null != drmLog) {
                        drmLog.append(",drmExpandToken=");
                        drmLog.append(drmExpandToken);
                    }
                    if (!StringUtil.isEmptyNull(drmExpandToken)) {
                        byteToken = BASE64.decode(drmExpandToken);
                    }
                } catch (Exception e) {
                    if (null != drmLog) {
                        drmLog.append(",Exception=");
                        drmLog.append(e.getMessage());
                        drmLog.append(", drm=");

                        // Only the first 2000 characters of an unparsable file go into the log.
                        if (result.length() > 2000) {
                            result = result.substring(0, 2000);
                        }

                        drmLog.append(result);
                    }

                }
            }

            if (null == byteToken) {
                if (null != drmLog) {
                    drmLog.append(",byteToken == null");
                }
                String path = DRMPathBuilder.getSerializedEpubFilePath(bookId, chapterId);
                if (FILE.isExist(path)) {
                    byteToken = FILE.readToByte(path);
                    if (null != drmLog) {
                        drmLog.append(",drmToken=");
                        drmLog.append(BASE64.encode(byteToken));
                    }
                }
            }
        }

        return byteToken;
    }

    /**
     * Cancels a pending chapter download. If a token request was started, it also cancels that
     * request and fails the task with errorCode -1 and a fixed message. httpTask is then cleared,
     * so a second cancel does not fail the task again.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (chapterDownloader != null) {
            chapterDownloader.cancel();
        }
        if (httpTask != null) {
            httpTask.cancel();
            errorCode = -1;
            errorMessage = "取消网络请求";
            onFail();
            httpTask = null;
        }
    }

    /**
     * Pause and resume reach only the chapter download; a token request already sent is not
     * affected.
     */
    @Override
    public void pause() {
        super.pause();
        if (chapterDownloader != null) {
            chapterDownloader.pause();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (chapterDownloader != null) {
            chapterDownloader.resume();
        }
    }
}
