/*
 * Singleton that drives a foreground playback notification through plugin service actions and
 * handles its play and exit buttons. It remembers the album id and request type last shown so
 * isSameAlbum can tell whether a new show is needed. clearNotification resets both to -1 and sets
 * cleared, which makes updateNotification skip the service call until showNotification runs again.
 * The receiver registered in the constructor reads the current chapter and play state from
 * VoicePlayerManager, then starts, pauses or stops playback, opens the player screen or clears
 * everything, and logs click events for play, pause and stop.
 */
package com.torbedor.iReader.voice.media;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import voice.playentry.AudioPlayEntryUtils;

/**
 * 前台Notification
 */
public class PlayNotification {
    /**
     * Created when the class initializes, so the receiver is registered once with the application
     * context for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static PlayNotification instance = new PlayNotification();
    private int albumId;
    private int reqType;
    private BroadcastReceiver receiver = new ActionReceiver();

    private Context context;

    private PlayNotification() {
        this.context = APP.getAppContext();
        IntentFilter filter = new IntentFilter();
        // The package name is concatenated with the suffix without a separator; onReceive compares
        // against the same concatenation.
        filter.addAction(APP.getPackageName() + "com.torbedor.iReader.voice.media.play");
        filter.addAction(APP.getPackageName() + "com.torbedor.iReader.voice.media.exit");
        context.registerReceiver(receiver, filter);
    }

    public static PlayNotification getInstance() {
        return instance;
    }

    public boolean isSameAlbum(int albumId, int reqType) {
        return this.albumId == albumId && this.reqType == reqType;
    }

    public void showNotification(int albumId, String coverUrl, String title, String message, int state, int reqType) {
        this.albumId = albumId;
        this.reqType = reqType;
        // A new show re-enables updateNotification after an earlier clear.
        cleared = false;
        Bundle bundle = new Bundle();
        bundle.putInt("albumId", albumId);
        bundle.putInt("reqType", reqType);
        bundle.putInt("plugin_version", 0);
        bundle.putString("title", title);
        bundle.putString("message", message);
        // Uses the local cover file when it exists, otherwise the path
        // PluginRely.getDownloadFullIconPathHashCode computes from that file's path.
        String originPath = PATH.getCoverPathName(reqType, albumId);
        String lastCoverPath = originPath;
        if (!FILE.isExist(originPath)) {
            lastCoverPath = PluginRely.getDownloadFullIconPathHashCode(originPath);
        }
        bundle.putString("coverpath", lastCoverPath);
        bundle.putString("coverurl", coverUrl);
        bundle.putInt("status", state);
        PluginRely.startService(2, context, bundle, "com.torbedor.ireader.voice.shownotification");
    }

    public void updateNotification(int state) {
        // The entry refresh runs even when the notification has been cleared.
        AudioPlayEntryUtils.refresh();
        if (cleared) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("status", state);
        PluginRely.startService(2, context, bundle, "com.torbedor.ireader.voice.updatenotification");
    }

    /**
     * volatile so a write from clearNotification on one thread is seen by updateNotification on
     * another.
     */
    private volatile boolean cleared;

    public void clearNotification() {
        cleared = true;
        // Exceptions from stopping or from the service call are swallowed, so album id and type
        // are always reset afterwards.
        try {
            VoicePlayerManager.getInstance().stop();
            PluginRely.startService(2, context, null, "com.torbedor.ireader.voice.clearnotification");
        } catch (Exception e) {
        }
        albumId = -1;
        reqType = -1;
    }

    /**
     * 点击通知栏或者耳机会，暂停会播放打点
     *
     * @param type    1 播放 0 暂停
     */
    private void reportPlayEvent(int reqType, String bookId, int type, int chapterId, String chapterName) {
        // bookId goes through Integer.parseInt, so a non-numeric id throws NumberFormatException.
        DownloadStatus downloadStatus = PluginRely.getDownloadStatus(Integer.parseInt(bookId), chapterId, reqType);
        String clickType = "";
        // 0 is logged as "stop"; any other value as "play".
        clickType = type == 0 ? "stop" : "play";

        ArrayMap<String, String> params = new ArrayMap<>();
        // Request type 27 is tagged knowledge_pay, all others treader.
        String bizType = reqType == 27 ? "knowledge_pay" : "treader";
        params.put("biz_type", bizType);
        params.put("page_type", "notice_bar");
        params.put("album_id", bookId);
        params.put("cli_res_type", "play");
        params.put("cli_res_id", String.valueOf(chapterId));
        params.put("cli_res_name", chapterName);
        params.put("type", clickType);
        // "local" only when the chapter's download status is FINISH, otherwise "online".
        params.put("play_mode", downloadStatus == DownloadStatus.FINISH ? "local" : "online");
        PluginRely.clickEvent(params, true, null);
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PlaybackController controller = VoicePlayerManager.getInstance();
            ChapterBean viewModel = controller.getCurrentChapter();
            // With no current chapter both actions are ignored, exit included.
            if (viewModel == null) {
                return;
            }
            final int state = controller.getPlayState();
            String action = intent.getAction();
            if ((APP.getPackageName() + "com.torbedor.iReader.voice.media.play").equals(action)) {
                // From idle or paused, a new ChapterBean with the book, chapter and type copied
                // and percent -1 is sent to VoiceService with the play action.
                if (state == 0 || state == 4) {
                    // 触发播放
                    ChapterBean bean = new ChapterBean();
                    bean.mBookId = viewModel.mBookId;
                    bean.mChapterId = viewModel.mChapterId;
                    bean.mType = viewModel.mType;
                    bean.percent = -1;
                    Intent i = new Intent(context, VoiceService.class);
                    i.putExtra("task", bean);
                    i.setAction("com.torbedor.ireader.voice.play");
                    context.startService(i);
                    reportPlayEvent(viewModel.mType, String.valueOf(viewModel.mBookId), 1, viewModel.mChapterId, viewModel.mChapterName);
                } else if (state == 5) {
                    openPlayerActivity(viewModel);
                } else if (state == 3) {
                    controller.pause();
                    reportPlayEvent(viewModel.mType, String.valueOf(viewModel.mBookId), 0, viewModel.mChapterId, viewModel.mChapterName);
                } else if (state == 5 || state == 1) {
                    controller.stop();
                    reportPlayEvent(viewModel.mType, String.valueOf(viewModel.mBookId), 0, viewModel.mChapterId, viewModel.mChapterName);
                }
            } else if ((APP.getPackageName() + "com.torbedor.iReader.voice.media.exit").equals(action)) {
                clearNotification();
            }
        }

        private void openPlayerActivity(ChapterBean bean) {
            // Does nothing unless an activity is current; the close-system-dialogs broadcast
            // collapses the notification shade before the screen opens.
            if (APP.getCurrActivity() != null) {
                APP.getAppContext().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                Intent intent = new Intent(context, ClubPlayerActivity.class);
                intent.putExtra("albumId", bean.mBookId);
                intent.putExtra("reqType", bean.mType);
                intent.putExtra("plugin_version", 0);
                APP.getCurrActivity().startActivity(intent);
                // Request type 0 slides in from the left and others from the bottom; the type used
                // is the one last shown in the notification, not the bean's.
                int enterAnim = PlayNotification.this.reqType == 0 ? R.anim.push_left_in : R.anim.push_bottom_in;
                int exitAnim = R.anim.anim_none;
                Util.overridePendingTransition(APP.getCurrActivity(), enterAnim, exitAnim);
            }
        }
    }
}
