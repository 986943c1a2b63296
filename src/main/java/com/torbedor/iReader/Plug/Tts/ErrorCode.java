package com.torbedor.iReader.Plug.Tts;

/** Why a speech player failed on a piece: its name is shown to the user. */
public enum ErrorCode {
    SynthesisFailed,
    OutputFailed
}
