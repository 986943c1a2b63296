package webaction;

import android.app.Activity;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

import org.json.JSONObject;

/**
 * The "launchTing" page action: plays the album's program that the page names, with the same
 * keys as the page's voice orders (albumId, audioId, resType).
 */
public class TingLauncher {

    public static void launch(Activity activity, AbsDownloadWebView webView, JSONObject data) {
        if (activity == null || data == null) return;
        int albumId = data.optInt("albumId", 0);
        if (albumId <= 0) return;
        int audioId = data.optInt("audioId", 0);
        int resType = data.optInt("resType", PluginRely.BOOKTYPE_VOICE2);
        VoicePlayerManager.getInstance().playChapter(albumId, audioId, resType, false);
    }
}
