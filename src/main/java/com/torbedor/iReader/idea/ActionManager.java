/*
 * Static entry point to one process-wide ActionObservable, delivering action intents in-process by
 * calling onReceive directly. The constants name intent actions; a receiver gets an intent only if
 * its IntentFilter lists that action. Every method delegates to the shared instance, so its
 * locking, weak references and priority rules apply here.
 */
package com.torbedor.iReader.idea;

import android.content.Intent;
import android.content.IntentFilter;

import com.torbedor.iReader.reject.VersionCode;

public class ActionManager {

    public static final String ACTION_BATCH_DOWNLOAD_ADD_BOOKSHELFT = "action_batch_download_add_bookshelf";
    public static final String ACTION_BATCH_DOWNLOAD_ASSET = "action_batch_download_query_asset";
    public static final String ACTION_BATCH_DOWNLOAD_CHECK = "action_batch_download_check";
    public static final String ACTION_CARTOON_CHECK = "action_cartoon_check";
    public static final String ACTION_DEL_IDEA = "action_delete_idea";
    public static final String ACTION_WIFI_CLIENT_EXIT = "ACTION_WIFI_CLIENT_EXIT";
    public static final String ACTION_WIFI_RECEIVE_FILE = "ACTION_WIFI_RECEIVE_FILE";
    public static final String ACTION_WIFI_RECEIVE_FILELIST = "ACTION_WIFI_RECEIVE_FILELIST";
    public static final String ACTION_WIFI_SENDING = "ACTION_WIFI_SENDING";
    public static final String ACTION_WIFI_SENDING_LAST_FAIL = "ACTION_WIFI_SENDING_LAST_FAIL";
    public static final String ACTION_WIFI_SENDING_DATACHANGED = "ACTION_WIFI_SENDING_DATACHANGED";
    public static final String ACTION_WIFI_SENDING_DUMPEPUB = "ACTION_WIFI_SENDING_DUMPEPUB";
    public static final String ACTION_WIFI_SENDING_PROGRESS = "ACTION_WIFI_SENDING_PROGRESS";
    public static final String ACTION_WIFI_SENDING_STATUS = "ACTION_WIFI_SENDING_STATUS";
    public static final String ACTION_WIFI_SERVER_EXIT = "ACTION_WIFI_SERVER_EXIT";
    public static final String ACTION_PLUGIN_DOWNLOAD = "action_plugin_download";
    public static final String ACTION_PLUGIN_INSTALL = "action_plugin_install";
    public static final String ACTION_PLUGIN_INFO = "action_plugin_info";
    public static final String ACTION_INIT_AD = "ACTION_INIT_AD";
    public static final String ACTION_SHOW_JS_PUSH_DIALOG = "ACTION_SHOW_JS_PUSH_DIALOG";

    @VersionCode(11400)
    public static final String ACTION_TTS_CHANGE_VOICE = "ACTION_TTS_CHANGE_VOICE"; // 听书 - 通知栏更改播放声音
    @VersionCode(11400)
    public static final String ACTION_TTS_PLAY_BY_NOTIFICATION = "ACTION_TTS_PLAY_BY_NOTIFICATION";// 听书 - 通知栏播放&暂停
    public static final String ACTION_CLOSE = "ACTION_CLOSE"; // 关闭应用

    /**
     * Single shared instance created at class load; every registration and send made through this
     * class uses it.
     */
    private static ActionObservable observable = new ActionObservable();

    /**
     * Throws IllegalArgumentException on a null receiver or filter, and IllegalStateException if
     * the receiver is already registered.
     */
    public static void registerBroadcastReceiver(ActionObservable.ActionReceiver observer, IntentFilter filter) {
        observable.registerBroadcastReceiver(observer, filter);
    }

    public static void unregisterBroadcastReceiver(ActionObservable.ActionReceiver observer) {
        observable.unregisterBroadcastReceiver(observer);
    }

    /**
     * Drops all receivers at once, including ones that never unregistered.
     */
    public static void unregisterAll() {
        observable.unregisterAll();
    }

    /**
     * Returns true when some receiver called abortBroadcastImp, which stops delivery to receivers
     * of lower priority.
     */
    public static boolean sendOrderedBroadcast(Intent intent) {
        return observable.sendOrderedBroadcast(intent);
    }

    /**
     * Delivers to every matching receiver in map order, with no priority ordering and no abort.
     */
    public static void sendBroadcast(Intent intent) {
        observable.sendBroadcast(intent);
    }
}
