/*
 * The contract for reporting an upload of a book. Codes 1 to 3 mark start, progress and finish.
 * Codes 16 to 19 classify network, file, server and other errors, and -1 is unknown.
 */
package download2;

public interface UploadReporter {
public static final int CODE_UNKNOWN = -1;
public static final int CODE_START = 1;
public static final int CODE_PROGRESS = 2;
public static final int CODE_FINISH = 3;

public static final int CODE_ERROR_NET = 16;
public static final int CODE_ERROR_FILE = 17;
public static final int CODE_ERROR_SERVER = 18;
public static final int CODE_ERROR_OTHER = 19;

public void report(int code, int progress, String uuid, String bookName, int chapterCount, int currentChapter, int errorCode);
}
