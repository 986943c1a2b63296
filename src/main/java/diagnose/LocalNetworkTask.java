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
 * Whether the device is connected, how, and with which local address.
 */
public class LocalNetworkTask extends DiagnoseTask<LocalNetworkItem> {

    public LocalNetworkTask(Callback<LocalNetworkItem> callback) {
        super(callback, "local");
    }

    @Override
    protected LocalNetworkItem diagnose() throws DiagnoseException {
        long start = System.currentTimeMillis();
        ConnectivityManager cm = (ConnectivityManager) APP.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            throw new DiagnoseException("no network", System.currentTimeMillis() - start);
        }
        return new LocalNetworkItem(System.currentTimeMillis() - start, info.getTypeName(), localAddress());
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
        } catch (Exception e) {
            // no address to show
        }
        return "";
    }
}
