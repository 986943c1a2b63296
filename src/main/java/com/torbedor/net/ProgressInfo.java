package com.torbedor.net;

/**
 * Payload of events 7 and 8 for a download to a file.
 */
public class ProgressInfo {
    public String filePathName;
    public int fileSize;
    public int fileWriteLength;
    public String lastModified;
}
