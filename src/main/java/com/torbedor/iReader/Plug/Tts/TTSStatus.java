package com.torbedor.iReader.Plug.Tts;

/**
 * State of a speech player. The ordinal travels in intents to TTSService, which reads 2 as
 * playing and 3 as paused.
 */
public enum TTSStatus {
    Uninit,
    Stop,
    Play,
    Pause
}
