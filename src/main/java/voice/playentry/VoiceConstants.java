/*
 * Holds shared key strings for intent extras and bundles, plus file-name suffixes.
 * EntryClickListener uses the request-type and album-id keys to hand the cached type and book id
 * to the player screens.
 */
package voice.playentry;

public class VoiceConstants {

    private static String lastToken;
    private static long lastTime;

    public static final String KEY_REQ_TYPE = "reqType";
    public static final String KEY_ALBUM_ID = "albumId";
    public static final String KEY_AUDIO_ID = "audioId";
    public static final String KEY_IS_PLAY = "isPlay";
    public static final String KEY_DOWNLOAD_ID_LIST = "downloadIdList";

    public static final String KEY_PLAY_NET_FAST = "play_net_fast";

    public static final String EXT_ONLINE = ".online";

    public static final String EXT_TOKEN = ".token";

    public static final String EXT_ABK = ".abk";

    public static synchronized long getFileSize(String filePath) {
        return 0;
    }
}
