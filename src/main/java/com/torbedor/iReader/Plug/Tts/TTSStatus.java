package com.torbedor.iReader.Plug.Tts;

/** State of a speech player. */
public enum TTSStatus {
    Uninit,
    Play,
    Pause,
    Stop
}
