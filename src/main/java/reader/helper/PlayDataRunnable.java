/*
 * Loads a fetched audio play list under the "reading" tag and starts it;
 * AudioPlaybackController.isPlaying checks that same tag.
 */
package reader.helper;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.idriver.uiLib.IAudioPlayList;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import org.json.JSONObject;

class PlayDataRunnable implements Runnable {
    final AudioRequestCallback owner;
    final JSONObject data;

    PlayDataRunnable(AudioRequestCallback owner, JSONObject data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        // Does nothing if the body is null or the current activity is no longer
        // Activity_BookBrowser_TXT.
        if (data != null && APP.getCurrActivity() instanceof Activity_BookBrowser_TXT) {
            IAudioPlayList audioPlayList2 = AudioPlaybackController.getAudioPlayList2();
            if (audioPlayList2 != null) {
                audioPlayList2.setData("reading", data.toString());
                audioPlayList2.play();
            }
        }
    }
}
