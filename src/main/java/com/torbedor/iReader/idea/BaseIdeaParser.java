package com.torbedor.iReader.idea;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpChannel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * A request whose text answer is parsed into T and handed to a TaskListener. An answer in the
 * server's envelope ({"code", "msg", "body"}) with a code other than 0 is reported through
 * onError with that code; otherwise its body, or the whole text when there is no envelope, is
 * parsed. A failed request is reported with code -1, an answer that does not parse with -2.
 */
public class BaseIdeaParser<T> extends HttpChannel {
    public static final int ERROR_NET = -1;
    public static final int ERROR_PARSE = -2;

    private TaskListener<T> mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BaseIdeaParser() {
        super();
        setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest request, int event, Object data) {
                handleEvent(request, event, data);
            }
        });
    }

    public void setListener(TaskListener<T> listener) {
        mListener = listener;
    }

    public void setCallback(TaskListener<T> listener) {
        mListener = listener;
    }

    public void request(String url) {
        get(url);
    }

    public void request(String url, Map<String, String> headers) {
        if (headers != null) {
            addHeaders(headers);
        }
        get(url);
    }

    /** Turns the answer's text into the result; subclasses override this or parse. */
    @SuppressWarnings("unchecked")
    protected T parseResponse(String text) throws JSONException {
        return (T) parse(text);
    }

    protected Object parse(String text) throws JSONException {
        throw new JSONException("no parser for " + getClass().getName());
    }

    private void handleEvent(HttpRequest request, int event, Object data) {
        final TaskListener<T> listener = mListener;
        if (listener == null) {
            return;
        }
        if (event == 0) {
            listener.onError(ERROR_NET, data == null ? null : String.valueOf(data));
            return;
        }
        if (event != 5) {
            listener.onHttpEvent(request, event, data);
            return;
        }
        String text = (String) data;
        TaskResult<T> result;
        try {
            JSONObject envelope = text == null ? null : optObject(text);
            if (envelope != null && envelope.has("code") && envelope.has("body")) {
                int code = envelope.optInt("code", -1);
                if (code != 0) {
                    listener.onError(code, envelope.optString("msg"));
                    return;
                }
                text = envelope.optString("body");
            }
            result = listener.onResult(new TaskResult<T>(parseResponse(text)));
        } catch (Exception e) {
            listener.onError(ERROR_PARSE, String.valueOf(e));
            return;
        }
        final TaskResult<T> finished = result;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(finished);
            }
        });
    }

    private static JSONObject optObject(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
