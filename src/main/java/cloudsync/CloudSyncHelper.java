package cloudsync;

import com.torbedor.iReader.account.Account;

import app.cloudsync.ShelfBookIds;

/**
 * Start of the cloud side of the shelf: a signed-in user's shelf ids are loaded from the server
 * at start (and again on each account change, see AccountChangeHandler).
 */
public class CloudSyncHelper {

    public static void init() {
        if (Account.getInstance().hasCredentials()) {
            ShelfBookIds.requestBookIds();
        }
    }
}
