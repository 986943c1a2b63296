package com.torbedor.iReader.Plug.Tts;

/** One piece of text to speak, with the caller's position object for it. */
public class TTSContent {
    public Object mPos;
    public String mContent;

    public TTSContent(Object pos, String content) {
        mPos = pos;
        mContent = content;
    }
}
