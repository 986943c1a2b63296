package diagnose;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.HostItem;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Resolves the host and opens a connection to its HTTP port; the time is that of the connect.
 */
public class PingTask extends DiagnoseTask<HostItem> {

    private static final int TIMEOUT = 5000;
    private final String host;

    public PingTask(Callback<HostItem> callback, String host) {
        super(callback, host);
        this.host = host;
    }

    @Override
    protected HostItem diagnose() throws DiagnoseException {
        long start = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            InetAddress address = InetAddress.getByName(host);
            long connectStart = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(address, 80), TIMEOUT);
            return new HostItem(System.currentTimeMillis() - connectStart, host, address.getHostAddress());
        } catch (Exception e) {
            throw new DiagnoseException(host + ": " + e.getMessage(), System.currentTimeMillis() - start);
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
