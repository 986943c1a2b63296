/*
 * Handles the OkHttp reply to a full bookshelf backup started by upload. For a user-started backup
 * it hides the progress dialog and shows a toast: success when the JSON code is 0, otherwise the
 * server's msg or a default failure text. For an automatic backup it stays silent and only records
 * today's date once the server answers, which stops startSync from repeating the automatic backup
 * that day.
 */
package app.cloudsync;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class BackupCallback implements Callback {

    /**
     * Copied from upload; picks the interactive or the silent path.
     */
    final boolean auto;

    BackupCallback(boolean auto) {
        this.auto = auto;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (!auto) {
            APP.hideProgressDialog();
            APP.showToast(R.string.online_net_error_tip);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!auto) {
            JSONObject json = null;
            try {
                APP.hideProgressDialog();
                // The body is read once as a string; a body that is not JSON throws JSONException,
                // which is caught below, so the dialog is hidden but no toast appears.
                json = new JSONObject(response.body().string());
                if (json.optInt("code") == 0) {
                    APP.showToast(R.string.bookshelf_sync_backup_success);
                } else {
                    String msg = json.optString("msg");
                    APP.showToast(StringUtil.isEmpty(msg) ? APP
                            .getString(R.string.bookshelf_sync_backup_fail) : msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Runs for any HTTP response, whatever its status or code.
            BookshelfCloudSync.saveAutoSyncDate();
        }
    }

}
