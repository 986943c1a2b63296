/*
 * Handles the reply to a cloud bookshelf restore query, which carries code, body and msg as a JSON
 * string. On success, an automatic check with no restore running caches body and msg in
 * BookshelfCloudSync.cloudCache and saves them. Otherwise the restore dialog is shown. With
 * autoRestore set, failures stay silent; manual requests get toasts for a network error, an empty
 * backup or another failure. Nothing happens once BookshelfCloudSync.cancelled is set.
 */
package app.cloudsync;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class SyncRestoreListener implements HttpEventListener {
    final boolean autoRestore;

    SyncRestoreListener(boolean autoRestore) {
        this.autoRestore = autoRestore;
    }

    @Override
    public void onHttpEvent(HttpRequest httpRequest, int event, Object data) {
        if (!BookshelfCloudSync.cancelled) {
            if (event != 0) {
                // Event 5 carries the response text; any other non-zero event is ignored.
                if (event == 5) {
                    APP.hideProgressDialog();
                    // If the text is not valid JSON, code stays -1 and the reply is treated as a
                    // failure.
                    int code = -1;
                    String msg = null;
                    String body = null;
                    try {
                        JSONObject jsonObject = new JSONObject((String) data);
                        code = jsonObject.optInt("code");
                        body = jsonObject.optString("body");
                        msg = jsonObject.optString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 20711: the cloud backup holds no books
                    if (code != 20711) {
                        if (code == 0) {
                            if (this.autoRestore && !BookshelfCloudSync.restoring) {
                                // An automatic check while no restore is running only stores the
                                // result for later and shows no dialog.
                                BookshelfCloudSync.cloudCache = new BookshelfCloudSync.CloudCache();
                                BookshelfCloudSync.cloudCache.bookIds = body;
                                BookshelfCloudSync.cloudCache.message = msg;
                                BookshelfCloudSync.saveCache();
                                return;
                            }
                            BookshelfCloudSync.showRestoreDialog(msg, body, false, this.autoRestore);
                            return;
                        } else if (!this.autoRestore) {
                            APP.showToast(APP.getString(R.string.bookshelf_sync_restore_fail));
                            return;
                        } else {
                            return;
                        }
                    } else if (!this.autoRestore) {
                        APP.showToast(R.string.bookshelf_sync_restore_book_empty);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            }
            // event 0: network error
            APP.hideProgressDialog();
            if (!this.autoRestore) {
                APP.showToast(R.string.online_net_error_tip);
            }
        }
    }
}
