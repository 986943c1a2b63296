package com.torbedor.iReader.Plug.Tts;

/** Why a speech player failed. */
public enum ErrorCode {
    InitFailed,
    SynthesisFailed,
    NetworkFailed,
    OutputFailed
}
