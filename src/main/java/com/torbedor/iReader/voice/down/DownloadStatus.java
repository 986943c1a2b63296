package com.torbedor.iReader.voice.down;

/** Download state of one audio chapter. */
public enum DownloadStatus {
    DEFAULT,
    WAIT,
    RUN,
    STOP,
    LOADING_FEE,
    ERROR,
    FINISH
}
