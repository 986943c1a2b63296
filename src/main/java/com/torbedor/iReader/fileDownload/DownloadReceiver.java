package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.online.ui.CustomWebView;

import java.lang.ref.WeakReference;

/**
 * Passes download status changes on to the listener a plugin set and to the store page shown
 * in the web view (as a call of its onDownloadStatusChanged script function).
 */
public class DownloadReceiver {
    private static final DownloadReceiver instance = new DownloadReceiver();
    private DownloadStatusListener statusListener;
    private WeakReference<CustomWebView> webView = new WeakReference<CustomWebView>(null);

    public static DownloadReceiver getInstance() {
        return instance;
    }

    public void setStatusListener(DownloadStatusListener listener) {
        statusListener = listener;
    }

    public void setWebView(CustomWebView view) {
        webView = new WeakReference<CustomWebView>(view);
    }

    void onStatusChanged(DownloadTask task) {
        String path = task.getFilePath();
        int status = task.info.status;
        DownloadStatusListener listener = statusListener;
        if (listener != null) {
            listener.onDownloadStatusChanged(path, status);
        }
        CustomWebView view = webView.get();
        if (view != null) {
            view.post(new ScriptRunnable(view, "javascript:if(window.onDownloadStatusChanged){onDownloadStatusChanged('"
                    + task.fileName + "'," + status + ")}"));
        }
    }

    static final class ScriptRunnable implements Runnable {
        private final CustomWebView view;
        private final String script;

        ScriptRunnable(CustomWebView view, String script) {
            this.view = view;
            this.script = script;
        }

        @Override
        public void run() {
            view.loadUrl(script);
        }
    }
}
