/*
 * Runs one HTTP request per instance through OkHttp. The public entry points set body, form, file
 * and header options, then call performRequest with a request type and a response mode (3 is used
 * for HEAD). performRequest builds headers and body, tags the request with requestState, and
 * either executes it on the calling thread and passes the response to handleResponse, or enqueues
 * it with a ResponseCallback. Outcomes reach the listener through onHttpEvent codes: 0 with an
 * error message, 5 with text, 6 with bytes, 7 and 8 with ProgressInfo for file downloads, 9 with
 * null for a 304. An errorHandler, when set, gets first chance at each exception; otherwise
 * onError records, logs and reports it.
 */
package com.torbedor.net;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

public abstract class HttpRequest extends BaseRequest {
    private static final int BUFFER_SIZE = 32768;
    private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    /**
     * Guarded by the HttpRequest class lock in init; gives each instance a sequential id, so the
     * third request constructed gets id 3.
     */
    private static long requestCounter;
    public String host;
    public String path;
    /**
     * Attached to the OkHttp request as its tag and passed to HttpHelper; collects id, retry
     * limit, URL, flags, status code, content length and error message for this request.
     */
    public RequestInfo requestState;
    ErrorHandler errorHandler;
    String finalUrl;
    protected HttpEventListener listener;
    int statusCode;
    private byte[] postBody;
    private String filePath;
    private Call call;
    /**
     * Set only by postToFile; it keeps the response written to a file and keeps buildRequestBody
     * off the multipart branch.
     */
    private boolean multipart = false;
    private int totalLength;
    /**
     * Running total of bytes written by writeToFile, reported as fileWriteLength.
     */
    private int downloadedBytes = 0;
    // 0: GET, 1: POST, 2: HEAD
    private int requestType = 0;
    // 0: text, 1: bytes, 2: file
    private int responseMode = 0;
    private int maxRetries = 3;
    private int bufferSize = 32768;
    /**
     * When true the target file is not deleted before the request or on error; since writeToFile
     * opens the file in append mode, new bytes then follow any existing content.
     */
    private boolean keepFile;
    private Object tag;
    private Map<String, String> requestHeaders = new LinkedHashMap();
    boolean hasModifiedSince;
    String fileName;
    /**
     * Keys are stored lowercased by storeHeaders, which is why lookups here use lowercase names.
     */
    Map<String, String> responseHeaders = new LinkedHashMap();
    private Map<String, String> formParams = new HashMap();

    public HttpRequest() {
        init(defaultNetworkTypeProvider());
    }

    public HttpRequest(NetworkTypeProvider provider) {
        init(provider);
    }

    private void init(NetworkTypeProvider provider) {
        requestKey = createRequestKey();
        HttpHelper.register(requestKey);
        this.networkTypeProvider = provider;
        synchronized (HttpRequest.class) {
            if (this.requestState == null) {
                this.requestState = new RequestInfo();
            }
            // Only the first request in the process writes the marker log, since requestCounter
            // starts at 0 and is only ever incremented.
            if (requestCounter == 0) {
                HttpHelper.log(1L, false, "===ApplicationFirstChannel===");
            }
            requestCounter++;
            this.requestState.id = requestCounter;
        }
    }

    public void setUserTag(Object tag) {
        if (this.requestState == null) {
            this.requestState = new RequestInfo();
        }
        this.requestState.userTag = tag;
    }

    public void addHeader(String key, String value) {
        this.requestHeaders.put(key, value);
    }

    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                this.requestHeaders.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void addFormParam(String key, String value) {
        this.formParams.put(key, value);
    }

    public void addFormParams(HashMap<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.formParams.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public String getResponseHeader(String key) {
        // The key is lowercased to match the form storeHeaders writes, so lookups ignore case.
        return this.responseHeaders.get(key.toLowerCase());
    }

    public Map<String, String> getResponseHeaders() {
        return this.responseHeaders;
    }

    public void setListener(HttpEventListener listener) {
        this.listener = listener;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    protected boolean isHostTrusted(String host) {
        return HttpHelper.isTrustedHost(host);
    }

    public void get(String url) {
        performRequest(false, url, 0, 0);
    }

    public void post(String url, byte[] body) {
        this.postBody = body;
        performRequest(false, url, 1, 0);
    }

    public void postForm(String url, Map<String, String> params) {
        // Replaces the whole map with the caller's, so params added earlier through addFormParam
        // are dropped; the same holds for postFormSync and postFormToFile.
        this.formParams = params;
        performRequest(false, url, 1, 0);
    }

    public void getSync(String url) {
        performRequest(true, url, 0, 0);
    }

    public void postSync(String url, byte[] body) {
        this.postBody = body;
        performRequest(true, url, 1, 0);
    }

    public void postFormSync(String url, Map<String, String> params) {
        this.formParams = params;
        performRequest(true, url, 1, 0);
    }

    @Deprecated
    public void getIdentity(String url) {
        this.requestHeaders.put("Accept-Encoding", "identity");
        performRequest(false, url, 0, 1);
    }

    public void downloadGet(String url) {
        performRequest(false, url, 0, 1);
    }

    @Deprecated
    public void postDownloadIdentity(String url, byte[] body) {
        this.postBody = body;
        this.requestHeaders.put("Accept-Encoding", "identity");
        performRequest(false, url, 1, 1);
    }

    public void postDownload(String url, byte[] body) {
        this.postBody = body;
        performRequest(false, url, 1, 1);
    }

    public void headRequest(String url) {
        // Response mode 3 matches no case in handleResponse, so a successful HEAD sends no
        // listener event; statusCode and requestState still record the status.
        performRequest(false, url, 2, 3);
    }

    public void getToFile(String url, String fileName) {
        this.filePath = fileName;
        this.keepFile = false;
        performRequest(false, url, 0, 2);
    }

    public void getToFileIfModified(String url, String fileName, String lastModifiedTime) {
        this.filePath = fileName;
        this.keepFile = false;
        this.hasModifiedSince = true;
        if (lastModifiedTime != null && lastModifiedTime.length() > 0) {
            addHeader("If-Modified-Since", lastModifiedTime);
        }
        performRequest(false, url, 0, 2);
    }

    public void getToFileKeep(String url, String fileName) {
        this.filePath = fileName;
        this.keepFile = true;
        performRequest(false, url, 0, 2);
    }

    public void postToFile(String url, byte[] body, String fileName) {
        this.postBody = body;
        this.filePath = fileName;
        this.keepFile = false;
        // multipart makes handleResponse write the response to fileName; the request body is the
        // raw bytes, or a form of formParams when body is null.
        this.multipart = true;
        performRequest(false, url, 1, 2);
    }

    public void postFormToFile(String url, Map<String, String> forms, String fileName, boolean append) {
        this.formParams = forms;
        this.filePath = fileName;
        this.keepFile = append;
        // With multipart false and no raw body set, this POST sends formParams plus the file at
        // fileName as a multipart upload, and handleResponse delivers the reply as text (event 5)
        // instead of writing a file.
        performRequest(false, url, 1, 2);
    }

    public void cancel() {
        // isCanceled is true while call is null, so this acts only on a live call, and clearing
        // call makes later checks report it as cancelled.
        if (!isCanceled()) {
            this.call.cancel();
            this.call = null;
            HttpHelper.log(this.requestState.id, false, "cancel ");
        }
    }

    public int getContentLength() {
        String temp = this.responseHeaders.get("content-length");
        int result = 0;
        try {
            if (!TextUtils.isEmpty(temp)) {
                // A missing or unparsable length gives 0; e.g. a header value "abc" logs the parse
                // error and returns 0.
                result = Integer.parseInt(temp);
            }
        } catch (Exception e) {
            HttpHelper.log(this.requestState.id, true, "parse content-length err:" + e.getMessage());
        }
        return result;
    }

    public boolean isRedirect() {
        // Only 301, 302 and 303 count; 307 and 308 do not.
        return this.statusCode == 301 || this.statusCode == 302 || this.statusCode == 303;
    }

    public void deleteFile() {
        if (this.filePath != null && this.filePath.length() != 0) {
            FileUtils.delete(this.filePath);
        }
    }

    public String getUrl() {
        return this.finalUrl;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setBufferSize(int bufferSize) {
        if (bufferSize <= 0) {
            return;
        }
        this.bufferSize = bufferSize;
    }

    private void performRequest(boolean isSync, String url, int requestType, int responseType) {
        try {
            // A net type of -1 or an empty URL ends the request with event 0 before anything is
            // built.
            if (this.networkTypeProvider != null && this.networkTypeProvider.getNetType() == -1) {
                this.listener.onHttpEvent(this, 0, "net invalid");
            } else if (FileUtils.isEmpty(url)) {
                this.listener.onHttpEvent(this, 0, "url is null");
            } else {
                this.finalUrl = resolveUrl(url);
                this.requestType = requestType;
                this.responseMode = responseType;
                // Clears the target file before a fresh download. This covers every file-mode
                // request except a non-multipart POST, whose file is the upload source, and is
                // skipped when keepFile asks to append.
                if ((this.requestType != 1 || this.multipart) && responseType == 2 && !this.keepFile) {
                    deleteFile();
                }
                Request.Builder builder = new Request.Builder().url(this.finalUrl).tag(this.requestState);
                this.requestState.maxRetries = this.maxRetries;
                this.requestState.originalUrl = url;
                // Net type 3 sets flag value 1 in requestState.flags; the failure paths below set
                // flag value 2.
                if (this.networkTypeProvider != null && this.networkTypeProvider.getNetType() == 3) {
                    this.requestState.flags |= 1;
                }
                Headers headers = buildHeaders();
                if (headers != null) {
                    builder.headers(headers);
                }
                switch (this.requestType) {
                    case 0:
                        builder = builder.get();
                        break;
                    case 1:
                        builder = builder.post(buildRequestBody());
                        break;
                    case 2:
                        builder = builder.head();
                        break;
                }
                this.requestState.interceptor = new RequestInterceptor(this);
                Request request = builder.build();
                HttpUrl httpUrl = request.url();
                // host and path come from the parsed URL and are used in later error reports.
                this.host = httpUrl.host();
                this.path = httpUrl.encodedPath();
                OkHttpClient httpClient = HttpHelper.getClient(this.requestState);
                this.call = httpClient.newCall(request);
                if (isSync) {
                    // A synchronous call handles its response on this thread; exceptions from
                    // execute, such as timeouts, land in the catches below.
                    handleResponse(this.call.execute());
                } else {
                    this.call.enqueue(new ResponseCallback(this));
                }
            }
        } catch (SocketTimeoutException e) {
            // The error handler gets first refusal: when it returns true nothing else is done.
            // Otherwise, unless the call was cancelled, a timeout is reported with code 2 rather
            // than the generic 999.
            if (this.errorHandler == null || !this.errorHandler.handleError(this, e)) {
                if (!isCanceled()) {
                    onError("performRequest error:" + e);
                    HttpHelper.reportEvent(2, this.host, this.requestState.traceInfo, this.path, e.getMessage());
                    this.requestState.flags |= 2;
                    HttpHelper.finishRequest(this.requestState);
                    return;
                }
                return;
            }
            return;
        } catch (Throwable t) {
            if ((this.errorHandler == null || !this.errorHandler.handleError(this, t)) && !isCanceled()) {
                onError("performRequest error:" + t);
                HttpHelper.reportEvent(999, this.requestState.traceInfo, t.toString(), this.host, this.path, t);
                this.requestState.flags |= 2;
                HttpHelper.finishRequest(this.requestState);
            }
        }
    }

    void storeHeaders(Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            this.responseHeaders.put(headers.name(i).toLowerCase(), headers.value(i));
        }
    }

    /**
     * Returns true whenever there is no call, the call was cancelled, or the check throws. Because
     * call is assigned late in performRequest, errors raised while building headers or body are
     * stored in requestState but not logged or sent to the listener.
     */
    boolean isCanceled() {
        try {
            if (this.call != null && !this.call.isCanceled()) {
                return false;
            }
        } catch (Throwable th) {
        }
        return true;
    }

    void handleResponse(Response response) {
        try {
            if (isCanceled()) {
                onError("call is canceled");
                return;
            }
            // The status is stored first so isRedirect and error reports see it even when body
            // handling fails.
            this.statusCode = response.code();
            this.requestState.statusCode = this.statusCode;
            if (response.isSuccessful()) {
                switch (this.responseMode) {
                    case 0:
                        if (!isCanceled() && this.listener != null) {
                            // contentLength here counts characters of the decoded string, not
                            // bytes.
                            String result = response.body().string();
                            if (result != null) {
                                this.requestState.contentLength = result.length();
                            }
                            this.listener.onHttpEvent(this, 5, result);
                            return;
                        }
                        return;
                    case 1:
                        if (!isCanceled() && this.listener != null) {
                            byte[] bytes = response.body().bytes();
                            if (bytes != null) {
                                this.requestState.contentLength = bytes.length;
                            }
                            this.listener.onHttpEvent(this, 6, bytes);
                            return;
                        }
                        return;
                    case 2:
                        // A non-multipart POST in file mode is an upload (see buildRequestBody),
                        // so its reply is delivered as text with event 5.
                        if (!this.multipart && this.requestType == 1 && this.responseMode == 2) {
                            if (!isCanceled() && this.listener != null) {
                                this.listener.onHttpEvent(this, 5, response.body().string());
                                return;
                            }
                            return;
                        }
                        try {
                            if (!isCanceled()) {
                                this.requestState.contentLength = response.body().contentLength();
                                // Event 7 is sent only when the whole body was written; a cancel
                                // mid-stream makes writeToFile return false and nothing is sent.
                                if (writeToFile(response)) {
                                    notifyProgress(7);
                                }
                            }
                            return;
                        } catch (IOException e) {
                            // A partial file is removed unless keepFile is set; the error handler
                            // and listener are then told as for other failures.
                            if (!this.keepFile) {
                                deleteFile();
                            }
                            if (this.errorHandler == null || !this.errorHandler.handleError(this, e)) {
                                if (!isCanceled()) {
                                    onError("file write error");
                                    if (!isCanceled()) {
                                        HttpHelper.reportEvent(999, this.requestState.traceInfo, e.toString(), this.host, this.path, e);
                                        return;
                                    }
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                    default:
                        return;
                }
            }
            // Other non-success codes below 400, such as a 302, send no event; callers can check
            // isRedirect.
            if (this.statusCode == 304 && !isCanceled() && this.listener != null) {
                this.listener.onHttpEvent(this, 9, null);
            }
            // For example a 404 is reported with code 4 and then sent to the listener as event 0
            // "status error:404"; 699 skips the report but still calls onError.
            if (this.statusCode >= 400) {
                if (this.statusCode != 699) {
                    HttpHelper.reportEvent(4, Integer.valueOf(this.statusCode), this.path, this.requestState.traceInfo, this.host);
                }
                onError("status error:" + this.statusCode);
            }
        } catch (Exception e) {
            this.requestState.flags |= 2;
            if ((this.errorHandler == null || !this.errorHandler.handleError(this, e)) && !isCanceled()) {
                onError("handleResponse error:" + e);
                if (!isCanceled()) {
                    HttpHelper.reportEvent(999, this.requestState.traceInfo, e.toString(), this.host, this.path, e);
                }
            }
        } finally {
            // Runs on every path, so each handled response is closed and finishRequest is called
            // once here.
            Util.closeQuietly(response);
            HttpHelper.finishRequest(this.requestState);
        }
    }

    private Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        try {
            // Keys go in insertion order; a failing entry stops the loop, and the headers added so
            // far are still returned.
            for (Map.Entry<String, String> entry : this.requestHeaders.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            onError("getHeaders error:" + e);
        }
        return builder.build();
    }

    private RequestBody buildRequestBody() {
        // A raw body wins over form params. Its media type comes from a header added under the
        // exact key "Content-Type", else the form-urlencoded default.
        if (this.postBody != null) {
            String contentType = this.requestHeaders.get("Content-Type");
            if (FileUtils.isEmpty(contentType)) {
                return RequestBody.create(FORM_MEDIA_TYPE, this.postBody);
            }
            return RequestBody.create(MediaType.parse(contentType), this.postBody);
        } else if (this.multipart || this.requestType != 1 || this.responseMode != 2) {
            FormBody.Builder builder = new FormBody.Builder();
            try {
                for (Map.Entry<String, String> entry : this.formParams.entrySet()) {
                    if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
                return builder.build();
            } catch (Exception e) {
                onError("getRequestBody error:" + e);
                return null;
            }
        } else {
            // Upload body: one part per form param, then the file at filePath as part "pic", using
            // the full path as its file name; the file part is added only if the file exists.
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (this.formParams != null && this.formParams.size() > 0) {
                for (Map.Entry<String, String> entry : this.formParams.entrySet()) {
                    multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + entry.getKey() + "\""), RequestBody.create((MediaType) null, entry.getValue()));
                }
            }
            File file = new File(this.filePath);
            if (file.exists()) {
                multipartBuilder.addFormDataPart("pic", this.filePath, RequestBody.create(MediaType.parse(FileUtils.getMimeType(this.filePath)), file));
            }
            return multipartBuilder.build();
        }
    }

    private boolean writeToFile(Response response) throws IOException {
        // The body is wrapped in ProgressResponseBody with the listener, so all reads below go
        // through it.
        Response wrappedResponse = response.newBuilder().body(new ProgressResponseBody(response.body(), this.listener, this)).build();
        byte[] buffer = new byte[this.bufferSize];
        FileOutputStream fos = null;
        InputStream input = null;
        try {
            input = wrappedResponse.body().byteStream();
            // contentLength is -1 when the length is unknown, and that value is reported as
            // fileSize.
            this.totalLength = (int) wrappedResponse.body().contentLength();
            if (!FileUtils.exists(this.filePath)) {
                FileUtils.createFile(this.filePath);
            }
            boolean completed = true;
            // Append mode: without keepFile the file was deleted in performRequest, so this writes
            // a fresh file; with keepFile, bytes are added after existing content.
            fos = new FileOutputStream(this.filePath, true);
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                // Cancellation is checked after each read and before writing, so the chunk read at
                // cancel time is dropped.
                if (isCanceled()) {
                    completed = false;
                    break;
                }
                this.downloadedBytes += read;
                fos.write(buffer, 0, read);
                // One progress event per chunk: a 100,000-byte body with a 32,768-byte buffer
                // gives at least four events (32,768 × 3 = 98,304, then 1,696), and more if reads
                // return less.
                notifyProgress(8);
            }
            fos.flush();
            return completed;
        } finally {
            Util.closeQuietly(input);
            Util.closeQuietly(fos);
            Util.closeQuietly(wrappedResponse);
        }
    }

    private void notifyProgress(int type) {
        if (this.listener != null) {
            ProgressInfo progressInfo = new ProgressInfo();
            progressInfo.filePathName = this.filePath;
            progressInfo.fileSize = this.totalLength;
            progressInfo.fileWriteLength = this.downloadedBytes;
            progressInfo.lastModified = this.responseHeaders.get("last-modified");
            this.listener.onHttpEvent(this, type, progressInfo);
        }
    }

    void onError(String msg) {
        // The message is kept in requestState even when cancelled. Logging and the listener event
        // are skipped for a cancelled or not-yet-created call, while the file is still deleted
        // unless keepFile is set.
        this.requestState.errorMessage = msg;
        if (!isCanceled()) {
            HttpHelper.log(this.requestState.id, true, msg);
        }
        if (!this.keepFile) {
            deleteFile();
        }
        if (!isCanceled() && this.listener != null) {
            this.listener.onHttpEvent(this, 0, msg);
        }
    }

    protected String resolveUrl(String url) {
        return url;
    }

    public void setMaxRetries(int count) {
        // Values below 1 become 1; e.g. 0 or -5 gives 1.
        this.maxRetries = Math.max(count, 1);
    }

    /**
     * Walks from the runtime class up through its superclasses until a field with this declared
     * name is found, then reads it. Returns null for a null instance, when no such field exists,
     * or when the read fails.
     */
    public static Object getPrivateField(Object instance, String name) {
        Object result = null;
        if (instance == null) {
            return null;
        }
        Class c = instance.getClass();
        Field field = null;
        while (field == null && c != null) {
            try {
                field = c.getDeclaredField(name);
            } catch (Exception e) {
            }
            if (field != null) {
                try {
                    field.setAccessible(true);
                } catch (Exception e) {
                }
            }
            if (field == null) {
                c = c.getSuperclass();
            }
        }
        if (field != null) {
            try {
                result = field.get(instance);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Deprecated
    public void onProgress(long current, long total) {
    }

    @Deprecated
    public void onComplete() {
    }
}
