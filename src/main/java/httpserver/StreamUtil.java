package httpserver;

import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the status line and headers of the local media server's HTTP answers.
 */
public class StreamUtil {
    private static final String CRLF = "\r\n";

    /** The MIME type of a file by its extension; unknown ones are sent as bytes. */
    public static String getContentType(String path) {
        int dot = path.lastIndexOf('.');
        String ext = dot < 0 ? "" : path.substring(dot + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "application/octet-stream" : type;
    }

    public static void writeHeader(OutputStream out, int length, String type) throws IOException {
        write(out, "HTTP/1.1 200 OK" + CRLF
                + "Content-Type: " + type + CRLF
                + "Content-Length: " + length + CRLF
                + "Accept-Ranges: bytes" + CRLF
                + "Connection: close" + CRLF + CRLF);
    }

    /** A partial answer of length bytes, start to end of a resource of total bytes. */
    public static void writeRangeHeader(OutputStream out, int length, String type, int start, int end, int total)
            throws IOException {
        write(out, "HTTP/1.1 206 Partial Content" + CRLF
                + "Content-Type: " + type + CRLF
                + "Content-Length: " + length + CRLF
                + "Content-Range: bytes " + start + "-" + (end - 1) + "/" + total + CRLF
                + "Accept-Ranges: bytes" + CRLF
                + "Connection: close" + CRLF + CRLF);
    }

    public static void writeError(OutputStream out, String url) throws IOException {
        String body = "Not found: " + url;
        write(out, "HTTP/1.1 404 Not Found" + CRLF
                + "Content-Type: text/plain" + CRLF
                + "Content-Length: " + body.getBytes("UTF-8").length + CRLF
                + "Connection: close" + CRLF + CRLF + body);
        out.close();
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
        out.flush();
    }
}
