/*
 * Handles the result of a read-time upload, in the same way ReadCountUploadCallback handles read
 * counts. Event 0 counts as failure, and event 5 clears readTimeUploading and parses the reply. On
 * code 0 it removes the book's temporary prefs entry unless isBookOrTts holds, and deletes stored
 * time rows when readTimeDirty is set. It also posts ReadTimeIntervalTask to set the next
 * deadline, notifies CommonProvider and reports success. A non-zero code reports failure, and
 * other event types are ignored.
 */
package app.readstats;

import com.torbedor.iReader.DB.TmpBookPrefs;
import com.torbedor.iReader.provider.CommonProvider;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

import reader.stats.ReadTimeDao;

class ReadTimeUploadCallback implements HttpEventListener {
  final ReadStatsTracker owner;
  final boolean          logEnabled;
  final long             startTime;

  ReadTimeUploadCallback(ReadStatsTracker tracker, boolean logEnabled, long startTime) {
    this.owner = tracker;
    this.logEnabled = logEnabled;
    this.startTime = startTime;
  }

  @Override
  public void onHttpEvent(HttpRequest httpRequest, int eventType, Object obj) {
    if (eventType != 0) {
      if (eventType == 5) {
        // Cleared before parsing, so a malformed reply, which is swallowed below, still leaves the
        // tracker free to upload again.
        this.owner.readTimeUploading = false;
        try {
          JSONObject jSONObject = new JSONObject((String) obj);
          int code = jSONObject.optInt("code");
          if (code == 0) {
            this.owner.logAuto(true, "上传成功, bookId=" + this.owner.bookId + ", mReadTimeCanDelDB=" + this.owner.readTimeDirty);
            if (!this.owner.isBookOrTts()) {
              TmpBookPrefs.getInstance().remove(this.owner.getTimeKey(this.owner.bookType, this.owner.bookId));
            }
            if (this.owner.readTimeDirty) {
              ReadTimeDao.getInstance().deleteByBook(this.owner.bookType, this.owner.bookId, this.owner.userName);
            }
            Util.runOnUiThread(new ReadTimeIntervalTask(this));
            CommonProvider.notifyDataChanged();
            // true selects the read-time side of updateUploadState.
            this.owner.updateUploadState(true, true);
            if (this.logEnabled) {
              ReadStatsTracker.logWithType(true, "上传成功");
            }
          } else {
            this.owner.updateUploadState(true, false);
            if (this.logEnabled) {
              ReadStatsTracker.logWithType(true, "上传失败，code=" + code);
            }
          }
        } catch (Exception e) {
        }
      }
    } else {
      this.owner.updateUploadState(true, false);
      if (this.logEnabled) {
        ReadStatsTracker.logWithType(true, "上传失败");
      }
      this.owner.readTimeUploading = false;
    }
  }
}
