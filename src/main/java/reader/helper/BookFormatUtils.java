/*
 * Static helpers that map book file names to type codes and back, read layout settings from the
 * read config, and pass type codes to LocalBookImporter's limit checks.
 */
package reader.helper;

import com.torbedor.iReader.read.Config.ConfigMgr;
import localbook.scan.LocalBookImporter;

public class BookFormatUtils {

    /**
     * fileType取值
     * 1表示txt
     * 5表示epub
     * 24表示zyepub
     * 其他返回-1
     */
    public static int getFileType(String fileUrl) {
        int fileType = -1;
        if (fileUrl != null) {
            if (fileUrl.endsWith(".txt")) {
                fileType = 1;
            } else if (fileUrl.endsWith(".epub")) {
                fileType = 5;
            } else if (fileUrl.endsWith(".zyepub")) {
                fileType = 24;
            }
        }
        return fileType;
    }

    public static boolean isVerticalLayout() {
        return ConfigMgr.getInstance().getReadConfig().mIsVLayout;
    }

    public static boolean isLandscape() {
        // True only when mScreenDirection equals 1.
        return ConfigMgr.getInstance().getReadConfig().mScreenDirection == 1;
    }

    public static boolean isSupportedType(long fileType) {
        // The long is cast to int before the check, so values beyond the int range wrap.
        return LocalBookImporter.isOverLimit(((int) fileType));
    }

    /**
     * A null or non-numeric string counts as unsupported instead of throwing.
     */
    public static boolean parseSupportedType(String fileType) {
        try {
            return LocalBookImporter.isOverLimit(Integer.parseInt(fileType));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When the type passes isSupportedType, styleValue goes through addSizeLimit; otherwise
     * fileType itself is returned as a long.
     */
    public static long resolveStyleValue(int fileType, long styleValue) {
        return isSupportedType(fileType) ? LocalBookImporter.addSizeLimit(styleValue) : fileType;
    }

    /**
     * Reverses getFileType's codes; any other code, -1 included, gives "other".
     */
    public static String getFileTypeName(int fileType) {
        String fileTypeName = "other";
        switch (fileType) {
            case 1:
                fileTypeName = "txt";
                break;
            case 5:
                fileTypeName = "epub";
                break;
            case 24:
                fileTypeName = "zyepub";
                break;
        }
        return fileTypeName;
    }
}
