/*
 * Part of the content server stand-in (see ContentServer): an answer, as status, type and bytes.
 */
package server;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Response {
    public final int status;
    public final String type;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Response(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** 200 with the object (a Map, List, or JSONObject) as JSON. */
    public static Response json(Object value) {
        return new Response(200, "application/json; charset=utf-8",
                JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Response html(String page) {
        return new Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    public static Response notFound() {
        return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The file, or the part of it that the request's Range header asks for (206). */
    public static Response file(File file, Request request) throws IOException {
        if (!file.isFile()) {
            return notFound();
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = request.header("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String[] ends = range.substring(6).split("-", -1);
            from = ends[0].isEmpty() ? length - Long.parseLong(ends[1]) : Long.parseLong(ends[0]);
            to = ends[0].isEmpty() || ends[1].isEmpty() ? length - 1 : Math.min(Long.parseLong(ends[1]), length - 1);
            if (from >= length || from > to) {
                Response refused = new Response(416, "text/plain", new byte[0]);
                refused.headers.put("Content-Range", "bytes */" + length);
                return refused;
            }
        }
        byte[] bytes = new byte[(int) (to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(bytes);
        }
        Response out = new Response(partial ? 206 : 200, "application/octet-stream", bytes);
        out.headers.put("Accept-Ranges", "bytes");
        if (partial) {
            out.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        return out;
    }
}
