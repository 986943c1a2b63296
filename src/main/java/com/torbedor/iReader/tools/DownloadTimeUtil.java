package com.torbedor.iReader.tools;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;

/**
 * Throttles reloading the download lists (fonts, skins) and places their files.
 */
public class DownloadTimeUtil {

    private static final long INTERVAL = 24L * 60 * 60 * 1000;
    private static final String KEY_PREFIX = "download_list_time_";

    /**
     * Whether the list of that kind was fetched less than a day ago; when not, the caller is
     * about to fetch it, and now is taken as its new time.
     */
    public static boolean isWithinInterval(int type) {
        long now = System.currentTimeMillis();
        long last = SPHelperTemp.getInstance().getLong(KEY_PREFIX + type, 0L);
        if (last > 0 && now - last >= 0 && now - last < INTERVAL) {
            return true;
        }
        SPHelperTemp.getInstance().setLong(KEY_PREFIX + type, now);
        return false;
    }

    /** Where a listed file is stored: fonts (types 10, 7) in the font folder that the reader reads. */
    public static String toFilePath(int type, String fileName) {
        return type == 10 || type == 7 ? PATH.getFontDir() + fileName : FileDownloadConfig.getDownloadFullPath(fileName);
    }
}
