/*
 * Returns a VoiceAssetDownloader for types 26 and 27 and null for any other type.
 */
package com.torbedor.iReader.core.download.logic;

public class TaskControllerFactory {
    public static DownloadController create(int type, int albumId) {
        switch (type) {
            case 26:
            case 27: {
                return new VoiceAssetDownloader(type, albumId);
            }
        }
        return null;
    }


}
