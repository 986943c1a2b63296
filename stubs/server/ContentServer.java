/*
 * Stand-in for the app's own servers, which can't be had here: https://ir.torbedor.com (nearly
 * everything) and the plain-HTTP hosts push., log., sys., ah2. (see app/URL.java). It runs on this
 * machine: HTTPS on port 443 with a certificate made at start, plain HTTP on port 80. Each Api
 * serves one area of the paths that the app calls and keeps that area's state; every answer is
 * computed from the request and that state. Files (books, fonts, skins, audio) come from one
 * folder, which the start makes; /files/<path> serves them, honouring Range.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;

public final class ContentServer {
    public static final String FILES = "/files/";
    /** The folder of files it serves. */
    public final File files;
    /** The accounts: which user a request's token belongs to. */
    public final AccountApi accounts;
    private final List<Api> apis = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();

    private ContentServer(File files) throws IOException {
        this.files = files;
        accounts = new AccountApi(this);
        // each area of the API, one line each
        apis.add(accounts);
        apis.add(new StoreApi(this));
        apis.add(new CloudApi(this));
        apis.add(new ResourceApi(this));
        apis.add(new UploadApi(this));
        apis.add(new AudioApi(this));
        apis.add(new ChapterApi(this));
        apis.add(new MessageApi(this));
    }

    /** Starts HTTPS on 443 (with the given TLS keys) and plain HTTP on 80, both on 127.0.0.1. */
    public static ContentServer start(File files, SSLContext tls) throws IOException {
        ContentServer server = new ContentServer(files);
        InetSocketAddress local = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443);
        HttpsServer https = HttpsServer.create(local, 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.listen(https);
        server.listen(HttpServer.create(new InetSocketAddress(local.getAddress(), 80), 0));
        log("serving " + files + " on 127.0.0.1:443 (HTTPS) and :80 (HTTP)");
        return server;
    }

    /** Prints a line to the server's log (standard output). */
    public static void log(String line) {
        System.out.println("server: " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            response = answer(request);
            log(request.method + " " + request.host + exchange.getRequestURI() + " -> " + response.status);
        } catch (Exception e) {
            log("failed: " + exchange.getRequestURI() + ": " + e);
            response = new Response(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(response.status, head ? -1 : response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(response.body);
            }
        }
    }

    private Response answer(Request request) throws Exception {
        for (Api api : apis) {
            Response response = api.answer(request);
            if (response != null) {
                return response;
            }
        }
        if (request.path.startsWith(FILES) && !request.path.contains("..")) {
            return Response.file(new File(files, java.net.URLDecoder.decode(request.path.substring(FILES.length()), "UTF-8")), request);
        }
        return Response.notFound();
    }

    private void listen(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        servers.add(server);
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }
}
