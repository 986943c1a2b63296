package com.torbedor.iReader.Plug.Tts;

/** Told by a speech player what it is doing. */
public interface ITtsPlayListener {
    void onInitComplete(boolean success, int flags, String[] voiceNames, String[] voiceLocales, String[] voiceIds, String[] voiceDescriptions);

    void onStatusChange(TTSStatus status);

    void onContentChange(TTSContent content);

    void onContentComplete(TTSContent content);

    /** The queue runs dry going in the given direction from content (null: nothing spoken yet). */
    void onNeedMoreContent(LoadDirction direction, TTSContent content);

    void onError(ErrorCode code);
}
