package com.torbedor.iReader.Plug.Tts;

/**
 * Where the next text is fetched from, relative to a piece already spoken: the ordinal is the
 * direction handed to the layout core.
 */
public enum LoadDirction {
    pre,
    next,
    next_here
}
