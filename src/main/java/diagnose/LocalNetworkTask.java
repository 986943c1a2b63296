package diagnose;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.LocalNetworkItem;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Diagnose step that checks the device's own connection: its type and local address.
 */
public class LocalNetworkTask extends DiagnoseTask<LocalNetworkItem> {
    private final Callback<LocalNetworkItem> callback;

    public LocalNetworkTask(Callback<LocalNetworkItem> callback) {
        this.callback = callback;
    }

    @Override
    public String getDescription() {
        return "local network";
    }

    @Override
    protected void execute() {
        long start = System.currentTimeMillis();
        ConnectivityManager manager = (ConnectivityManager) APP.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            callback.onError(new DiagnoseException("no network", System.currentTimeMillis() - start));
            return;
        }
        String type = info.getTypeName();
        callback.onResult(new LocalNetworkItem(System.currentTimeMillis() - start, type, localAddress()));
    }

    private static String localAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
