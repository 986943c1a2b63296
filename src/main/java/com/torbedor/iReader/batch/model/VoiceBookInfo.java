package com.torbedor.iReader.batch.model;

/**
 * Content of an album's book info file.
 */
public class VoiceBookInfo {
    public VoiceAlbumInfo bookInfo;
}
