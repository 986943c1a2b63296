/*
 * Part of the content server stand-in (see ContentServer): a request as the areas read it.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> query;
    /** The form fields of an application/x-www-form-urlencoded body (else empty). */
    public final Map<String, String> form;
    public final byte[] body;
    final HttpExchange exchange;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
        path = exchange.getRequestURI().getRawPath();
        query = parse(exchange.getRequestURI().getRawQuery());
        body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            // the app also labels deflated bodies as forms: those have no fields
            fields = type != null && type.startsWith("application/x-www-form-urlencoded")
                    ? parse(new String(body, "UTF-8")) : fields;
        } catch (IllegalArgumentException binary) {
        }
        form = fields;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A parameter of the query, else of the form body; null when neither has it. */
    public String param(String name) {
        String value = query.get(name);
        return value != null ? value : form.get(name);
    }

    /** The named part of a multipart/form-data body, as bytes; null when the body has no such part. */
    public byte[] part(String name) {
        String boundary = "\r\n--" + String.valueOf(header("Content-Type")).replaceFirst(".*boundary=", "");
        String form = new String(body, StandardCharsets.ISO_8859_1);
        int named = form.indexOf("name=\"" + name + "\"");
        int from = named < 0 ? -1 : form.indexOf("\r\n\r\n", named) + 4;
        int to = from < 4 ? -1 : form.indexOf(boundary, from);
        return to < 0 ? null : form.substring(from, to).getBytes(StandardCharsets.ISO_8859_1);
    }

    public String bodyText() {
        try {
            return new String(body, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parse(String encoded) throws UnsupportedEncodingException {
        Map<String, String> out = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return out;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
