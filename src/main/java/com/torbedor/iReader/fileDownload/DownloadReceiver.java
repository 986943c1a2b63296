package com.torbedor.iReader.fileDownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.CustomWebView;

import java.lang.ref.WeakReference;

import app.recharge.WebActionHelper;

/**
 * Receives the status broadcasts of book downloads ("com.torbedor.iReader.download.*") and hands
 * them to the store page shown in the web view and to the listener a plugin set. It registers
 * itself when first used.
 */
public class DownloadReceiver extends BroadcastReceiver {
    private static final String[] ACTIONS = {"Start", "Wait", "Pause", "Cancel", "Error", "Finish", "Change"};
    private static DownloadReceiver instance;
    private DownloadStatusListener statusListener;
    private WeakReference<CustomWebView> webView = new WeakReference<CustomWebView>(null);

    public static synchronized DownloadReceiver getInstance() {
        if (instance == null) {
            instance = new DownloadReceiver();
            Context context = APP.getAppContext();
            if (context != null) {
                IntentFilter filter = new IntentFilter();
                for (String action : ACTIONS) {
                    filter.addAction("com.torbedor.iReader.download." + action);
                }
                context.registerReceiver(instance, filter);
            }
        }
        return instance;
    }

    public void setStatusListener(DownloadStatusListener listener) {
        statusListener = listener;
    }

    public void setWebView(CustomWebView view) {
        webView = new WeakReference<CustomWebView>(view);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        CustomWebView view = webView.get();
        if (view != null) {
            WebActionHelper.dispatchDownloadCallback(view, intent.getAction(), extras);
        }
        DownloadStatusListener listener = statusListener;
        if (listener != null && extras.containsKey("bookid")) {
            listener.onDownloadStatusChanged(extras.getInt("bookid"), intent.getAction(), extras.getFloat("percent", 0));
        }
    }
}
