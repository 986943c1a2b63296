package diagnose;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.HostItem;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Diagnose step that resolves a host and opens a connection to its web port, reporting the
 * address and the round trip.
 */
public class PingTask extends DiagnoseTask<HostItem> {
    private static final int PORT = 80;
    private static final int TIMEOUT_MS = 5000;

    private final Callback<HostItem> callback;
    private final String host;

    public PingTask(Callback<HostItem> callback, String host) {
        this.callback = callback;
        this.host = host;
    }

    @Override
    public String getDescription() {
        return host;
    }

    @Override
    protected void execute() {
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            InetAddress address = InetAddress.getByName(host);
            socket.connect(new InetSocketAddress(address, PORT), TIMEOUT_MS);
            HostItem item = new HostItem(System.currentTimeMillis() - start, host, address.getHostAddress());
            if (!isCancelled()) {
                callback.onResult(item);
            }
        } catch (Exception e) {
            if (!isCancelled()) {
                callback.onError(new DiagnoseException(host + ": " + e.getMessage(), System.currentTimeMillis() - start));
            }
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
