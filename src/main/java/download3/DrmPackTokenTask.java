/*
 * Fetches DRM tokens for several chapters of one book in a single signed request and stores each
 * token as a small JSON file for its chapter. execute checks for a network, builds the signed
 * parameter map and sends it with a DrmPackTokenListener, which hands the response text back to
 * parseTokenResponse. Each file is written while holding the per-chapter lock from
 * DrmTokenTask.getBookLock, the same lock readDrmToken takes, so these writes do not interleave
 * with token reads for that chapter.
 */
package download3;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.drm.DRMPathBuilder;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.SignedRequest;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class DrmPackTokenTask extends SerializedEpubTask {

    private final String tokenKey = "token";
    private final String msgTypeKey = "msgtype";
    private final String vipCodeKey = "vipCode";
    private final String bookIdKey = "bookId";
    private final String deviceIdKey = "devId";
    private final String userNameKey = "usrName";
    private final String chapterIdsKey = "chapterIds";
    private final String fidKey = "fid";

    private SignedRequest httpTask;

    protected int bookId;
    private String chapterIds;

    public DrmPackTokenTask(int bookId, String chapterIds) {
        super();
        this.bookId = bookId;
        this.chapterIds = chapterIds;
    }

    @Override
    protected int getBookId() {
        return bookId;
    }

    /**
     * Two tasks share a key only when both bookId and the chapterIds string match.
     */
    @Override
    public String getTaskKey() {
        StringBuilder taskKey = new StringBuilder();
        taskKey.append("DrmPackTokenTask_").append(bookId).append("_DRM_").append(chapterIds);
        return taskKey.toString();
    }

    @Override
    public void execute() {
        super.execute();
        // With no usable network the task fails at once instead of sending the request.
        if (Device.getCurrentNetType() == -1) {
            onFail();
            return;
        }
        Map<String, String> params = buildParams();
        httpTask = new SignedRequest(new DrmPackTokenListener(this));
        httpTask.request(URL.appendURLParamNoSign(URL.URL_DRM_PACK_TOKEN_DOWNLOAD), params);
    }

    /**
     * fid is put after AccountBase.addSignature runs, so it is absent from the map that call sees.
     */
    private final Map<String, String> buildParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put(bookIdKey, String.valueOf(bookId));
        params.put(deviceIdKey, Util.urlEncode(DeviceInfor.getDeviceId()));
        params.put(chapterIdsKey, String.valueOf(chapterIds));
        params.put(userNameKey, Account.getInstance().getUserName());
        AccountBase.addSignature(params);
        params.put(fidKey, String.valueOf(71));
        return params;
    }


    /**
     * Returns true once a response with code 0 has been walked to the end. A failed file write is
     * caught inside writeDrmFile and does not change the result. A missing body, a non-object
     * entry or a key without a numeric suffix throws, is logged and yields false, and files
     * already written for earlier keys stay in place.
     */
    boolean parseTokenResponse(String result) {
        boolean success = false;
        try {
            JSONObject jSON = new JSONObject(result);
            if (jSON.optInt("code") == 0) {
                JSONObject bodyJson = jSON.optJSONObject("body");
                Iterator<String> iter = bodyJson.keys();
                ensureDrmDir();
                while (iter.hasNext()) {
                    String key = iter.next();
                    JSONObject subJson = (JSONObject) bodyJson.opt(key);
                    // The chapter id is the text after the last underscore of the key, so key
                    // "b_12_305" gives 305; a key without an underscore is parsed whole.
                    int chapterId = Integer.parseInt(key.substring(key.lastIndexOf("_") + 1, key.length()));
                    String token = subJson.optString(tokenKey);
                    // The server's "type" field is stored under msgtype in the chapter file.
                    int msgType = subJson.optInt("type");
                    String vipCode = subJson.optString(vipCodeKey);
                    writeDrmFile(chapterId, token, msgType, vipCode);
                }
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("DRM_PACK", "parseDRMPackToken: " + e.getMessage());
        }
        return success;
    }


    /**
     * Writes token, msgtype and vipCode as JSON to the chapter's next-file path. When getBookLock
     * returns null, because bookId is at most 0 or chapterId is below 0, nothing is written.
     */
    private void writeDrmFile(int chapterId, String token, int msgType, String vipCode) {
        try {
            JSONObject drmJson = new JSONObject();
            drmJson.putOpt(tokenKey, token);
            drmJson.putOpt(msgTypeKey, msgType);
            drmJson.putOpt(vipCodeKey, vipCode);
            String chapPath = DRMPathBuilder.getSerializedEpubNextFilePath(bookId, chapterId);
            Object lock = DrmTokenTask.getBookLock(bookId, chapterId);
            if (lock == null) {
                return;
            }
            synchronized (lock) {
                FILE.writeFile(drmJson.toString().getBytes(), chapPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.E("DRM_PACK", "writeDrmFile");
        }
    }


    /**
     * Creates the directory part of the path built for chapter 0, once per response before any
     * chapter file is written.
     */
    private void ensureDrmDir() {
        String nextPath = DRMPathBuilder.getSerializedEpubNextFilePath(bookId, 0);
        int index = nextPath.lastIndexOf(File.separator);
        FILE.createDir(nextPath.substring(0, index));
    }
}
