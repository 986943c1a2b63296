package feelog;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * Tells whether a book file is a chapter-fee (serialized) book: a .zyepub file or a file kept
 * under the serialized epub folder.
 */
public class ChapFeeChecker {
    public static boolean isChapFeeBook(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return "zyepub".equals(FILE.getExt(path)) || path.startsWith(PATH.getSerializedEpubRootDir());
    }
}
