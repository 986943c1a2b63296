/*
 * Static controller for the reader's audio play list, which is fetched through a UiLibProxy on
 * each call. A reference count lets several users share playback, and releasing down to zero quits
 * it. When play finds nothing to play, it fetches the chapter's play list over HTTP.
 * AudioRequestCallback receives the reply and posts a PlayDataRunnable, which loads the data and
 * starts playing.
 */
package reader.helper;

import com.torbedor.iReader.app.BookUrlBuilder;
import com.torbedor.iReader.module.idriver.uiLib.IAudioPlayList;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.module.proxy.UiLibProxy;
import com.torbedor.net.HttpChannel;

public class AudioPlaybackController {
    private static final String TAG_READING = "reading";
    private static int refCount = 0;

    public static void acquire() {
        refCount++;
    }

    public static void release() {
        refCount--;
        // Also fires when releases outnumber acquires, since the count can drop below zero.
        if (refCount <= 0) {
            stop();
        }
    }

    public static boolean isPlaying() {
        IAudioPlayList playList = getAudioPlayList2();
        if (playList != null) {
            return playList.isPlaying(TAG_READING);
        }
        return false;
    }

    public static void play(int ccid) {
        IAudioPlayList audioPlayList2 = getAudioPlayList2();
        // A false result from play() triggers the fetch. Without a play list, nothing happens.
        if (audioPlayList2 != null && !audioPlayList2.play()) {
            requestAudioData(ccid);
        }
    }

    public static void pause() {
        IAudioPlayList audioPlayList2 = getAudioPlayList2();
        if (audioPlayList2 != null) {
            audioPlayList2.pause();
        }
    }

    public static void stop() {
        IAudioPlayList audioPlayList2 = getAudioPlayList2();
        if (audioPlayList2 != null) {
            audioPlayList2.quit();
        }
    }

    static IAudioPlayList getAudioPlayList2() {
        UiLibProxy uiLib = ProxyFactory.createProxy(UiLibProxy.class);
        return uiLib.getAudioPlayList();
    }

    /**
     * Set while a fetch is in flight so repeated play calls send only one request;
     * AudioRequestCallback clears it.
     */
    static boolean requesting = false;
    private static HttpChannel httpRequest;

    private static void requestAudioData(int ccid) {
        if (requesting) return;

        requesting = true;
        String url = BookUrlBuilder.readMusicListUrl(ccid);
        httpRequest = new HttpChannel();
        httpRequest.setListener(new AudioRequestCallback());
        httpRequest.get(url);
    }
}
