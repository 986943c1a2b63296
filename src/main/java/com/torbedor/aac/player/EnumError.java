package com.torbedor.aac.player;

/** Kinds of AacPlayer failures. */
public enum EnumError {
    DATA_BAD,
    FILE_NOT_FOUND,
    NET_CONNECT_FAIL,
    NET_INTERRUPTION,
    DRM_INVALID,
    READ_AT_CANCEL,
    PLAYER_INIT_FAIL,
    UNKNOWN
}
