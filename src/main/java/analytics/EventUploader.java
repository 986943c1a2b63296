/*
 * Sends analytics events to the report endpoint in one of two modes chosen by the constructor. In
 * single mode one EventPayload is sent as form params. In files mode the cached event files are
 * read, joined into one JSON array, form-encoded and gzip-compressed as the request body. A reply
 * of HTTP 200 with code 0 removes the sent files. A missing network or a non-200 status hands a
 * single payload back to EventManager.sendPayload, and any exception is only logged.
 */
package analytics;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.Platform.Collection.behavior.repair.NetworkResponse;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ZipUtil;

import analytics.upload.AnalyticsUtil;
import analytics.upload.CacheUploader;
import analytics.upload.HttpRequest;
import analytics.upload.SessionInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 这个类用于处理没有完成上传与完成的内容，当网络返回非200时，调用sendPayload 使上传失败再上传
 */
public class EventUploader extends CacheUploader {
    /**
     * Set by the constructor that takes a payload; the other constructor sets MODE_FILES and
     * leaves payload null.
     */
    private final static int MODE_SINGLE = 1;
    private final static int MODE_FILES = 2;
    /**
     * Reply code on which sent files are deleted just as on success, so they are not uploaded
     * again.
     */
    private final static int CODE_TOKEN_INVALID = 34102;
    private SessionInfo config2;
    private int mode;
    private EventPayload payload;

    public EventUploader(EventPayload info, SessionInfo content) {
        super(content);
        this.config2 = content;
        this.payload = info;
        this.mode = MODE_SINGLE;
    }

    public EventUploader(SessionInfo content) {
        super(content);
        this.config2 = content;
        this.mode = MODE_FILES;
    }
    /**
     * 上传数据到服务器
     */
    @Override
    public void upload() {
        try {
            // A net type of -1 takes the branch logged as no network, where a single payload is
            // resubmitted.
            if (Device.getCurrentNetType() != -1) {
                HttpRequest request = new HttpRequest(1);

                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("user_name", Account.getInstance().getUserName());
                map.put("sign_type", "RSA");
                map.put("device_params", AnalyticsUtil.getPublicParams().toString());
                map.put("data", prepareUploadFiles());

                // addSignature gets the finished map, and in files mode the map is encoded after
                // it, so anything it adds goes into the compressed body too.
                AccountBase.addSignature(map);
                if (mode != MODE_FILES) {
                    request.setParams(map);
                } else {
                    request.setUseGzip(true);
                    byte[] datas = encodeParams(map, "UTF-8");
                    request.setBody(ZipUtil.compress(datas));
                }
                // The report base is read now, so a base that DgConfig set after URL loaded is used.
                NetworkResponse result = request.execute(URL.URL_UC_REPORT + "/ndlog/report");
                if (result != null && result.status == 200) {
                    String response = result.body;
                    // A body that is not valid JSON throws here and is only logged, with no
                    // resubmission or deletion.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code", -1);
                    if (code == 0) {
                        LOG.D("UserCenter", "post realTime event success ");
                        //删除这些数据
                        deleteSentFiles();
                    } else {
                        LOG.E("UserCenter", "post realTime event fail because of return code is not zero");
                        // In single mode a non-zero code drops the event: deleteSentFiles does
                        // nothing there and notifyFailure is not called.
                        if(code == CODE_TOKEN_INVALID) {
                            deleteSentFiles();
                        }
                    }
                } else {
                    //没成功
                    notifyFailure();
                    LOG.E("UserCenter", "post realTime event fail because of http response code  is not 200");
                }
            } else {
                notifyFailure();
                LOG.E("UserCenter", "post realTime event fail because of no network");
            }
        } catch (Exception e) {
            LOG.E("UserCenter", "Exception " + e);
        }
    }

    @Override
    public void run() {
        // Single mode uploads on the current thread; files mode goes through CacheUploader.run.
        if (mode != MODE_FILES) {
            this.upload();
        } else {
            super.run();
        }
    }

    /**
     * Builds a form body in the map's iteration order, joining pairs with &. For example, the
     * entry user_name to "a b" becomes user_name=a+b, because URLEncoder turns spaces into plus
     * signs.
     */
    private byte[] encodeParams(Map<String, String> params, String encoding) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }
            encodedParams.append(URLEncoder.encode(entry.getKey(),
                    encoding));
            encodedParams.append('=');
            encodedParams.append(URLEncoder.encode(entry.getValue(),
                    encoding));
        }
        return encodedParams.toString().getBytes(encoding);
    }


    /**
     * Returns the data field as a JSON array string. Single mode wraps the one payload line. Files
     * mode joins the non-empty file texts with commas, so files holding {x} and {y} give
     * [{x},{y}], and no files or only empty ones give [].
     */
    private String prepareUploadFiles() {
        StringBuilder contentBuilder = null;
        String content = "";
        if (MODE_SINGLE == this.mode) {
            content = payload.toLine();
        } else {
            List<File> uploadFiles = getUploadFiles();
            if (uploadFiles != null && uploadFiles.size() > 0) {
                for (File file : uploadFiles) {
                    String line = readCacheFile(file);
                    if (!TextUtils.isEmpty(line)) {
                        if (contentBuilder == null) {
                            contentBuilder = new StringBuilder(line);
                        } else {
                            contentBuilder.append(",");
                            contentBuilder.append(line);
                        }
                    }
                }
                if (null != contentBuilder) {
                    content = contentBuilder.toString();
                }
            }
        }
        return "[" + content + "]";
    }

    private void deleteSentFiles() {
        if (this.mode == MODE_FILES) {
            deleteUploadedFiles();
        }
    }

    /**
     * Only single mode resubmits; files mode deletes nothing here, so the cached files stay in
     * place.
     */
    private void notifyFailure() {
        if (this.mode == MODE_SINGLE) {
            EventManager.sendPayload(payload);
        }
    }
}
