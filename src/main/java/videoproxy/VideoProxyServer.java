package videoproxy;

import android.net.Uri;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.video.VideoProxyTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import httpserver.ChapterInfo;
import httpserver.StreamUtil;

/**
 * The local HTTP server the reader's audio and video players read media through: "/?path=..."
 * is answered by the open book's ChapterInfo (a resource inside the book), "/app?path=..." is
 * relayed from the remote URL in path while the VideoProxyTask reports a network.
 */
public class VideoProxyServer {
    private static final VideoProxyServer INSTANCE = new VideoProxyServer();

    private ServerSocket serverSocket;
    private volatile ChapterInfo localSource;
    private volatile VideoProxyTask remoteTask;

    public static VideoProxyServer getInstance() {
        return INSTANCE;
    }

    /** Serves the book's resources from source; port 0 picks a free port. */
    public synchronized void startLocal(ChapterInfo source, int port) {
        localSource = source;
        start(port);
    }

    public synchronized void startRemote(VideoProxyTask task, int port) {
        remoteTask = task;
        start(port);
    }

    /** "http://127.0.0.1:port", or "" before the server has started. */
    public synchronized String getServerUrl() {
        return serverSocket == null ? "" : "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    private void start(int port) {
        if (serverSocket != null) {
            return;
        }
        try {
            serverSocket = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            LOG.e(e);
            return;
        }
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop(serverSocket);
            }
        }, "VideoProxyServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            final Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(socket);
                }
            }).start();
        }
    }

    /** Reads the request line and a Range header, then answers from the book or the remote side. */
    private void serve(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String requestLine = in.readLine();
            String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2) {
                return;
            }
            String url = parts[1];
            int start = -1;
            int end = Integer.MAX_VALUE;
            String line;
            while ((line = in.readLine()) != null && line.length() > 0) {
                String lower = line.toLowerCase();
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String[] range = lower.substring(lower.indexOf("bytes=") + 6).trim().split("-", -1);
                    start = Integer.parseInt(range[0].trim());
                    // The header's last byte is inclusive; ChapterInfo takes an exclusive end.
                    if (range.length > 1 && range[1].trim().length() > 0) {
                        end = Integer.parseInt(range[1].trim()) + 1;
                    }
                }
            }
            OutputStream out = socket.getOutputStream();
            ChapterInfo source = localSource;
            if (url.startsWith("/app")) {
                relay(out, url, start);
            } else if (source != null && source.isReady()) {
                source.handle(out, url, start, end);
            } else {
                StreamUtil.writeError(out, url);
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies the remote answer for path to out, passing the range start on. */
    private void relay(OutputStream out, String url, int start) throws IOException {
        String remote = Uri.parse(url).getQueryParameter("path");
        VideoProxyTask task = remoteTask;
        if (remote == null || task == null || !task.isNetAvailable()) {
            StreamUtil.writeError(out, url);
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new java.net.URL(remote).openConnection();
        if (start >= 0) {
            connection.setRequestProperty("Range", "bytes=" + start + "-");
        }
        try {
            InputStream body = connection.getInputStream();
            int length = connection.getContentLength();
            String type = connection.getContentType() == null ? StreamUtil.getContentType(remote) : connection.getContentType();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL && start >= 0 && length >= 0) {
                StreamUtil.writeRangeHeader(out, length, type, start, start + length, start + length);
            } else {
                StreamUtil.writeHeader(out, length, type);
            }
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = body.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } finally {
            connection.disconnect();
        }
    }
}
