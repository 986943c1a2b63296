package com.torbedor.iReader.voice.entity;

/** Media data an album file manager holds for the chapter it works on. */
public class MediaDataResult {
}
