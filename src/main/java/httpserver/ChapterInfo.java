package httpserver;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Answers a request of the local media server for a resource of the open book: writes the HTTP
 * answer for url to out, the whole resource when start is negative, else bytes start to end.
 */
public interface ChapterInfo {
    boolean handle(OutputStream out, String url, int start, int end) throws IOException;

    boolean isReady();

    boolean isRangeSupported();
}
