/*
 * Handles the result of a read-count upload for the owning ReadStatsTracker. Event type 0 counts
 * as failure and event 5 as a server reply, and both clear readCountUploading. A reply with code 0
 * deletes the book's stored counts when readCountDirty is set, posts UploadIntervalTask to the UI
 * thread to set the next deadline, and reports success through updateUploadState. Other event
 * types change nothing.
 */
package app.readstats;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

import reader.stats.ReadCountDao;

class ReadCountUploadCallback implements HttpEventListener {
  final ReadStatsTracker owner;
  final boolean          logEnabled;
  final long             startTime;

  ReadCountUploadCallback(ReadStatsTracker tracker, boolean logEnabled, long startTime) {
    this.owner = tracker;
    this.logEnabled = logEnabled;
    this.startTime = startTime;
  }

  @Override
  public void onHttpEvent(HttpRequest httpRequest, int eventType, Object obj) {
    if (eventType != 0) {
      if (eventType == 5) {
        // Cleared before parsing, so a malformed reply still frees the flag, though
        // updateUploadState is then not called.
        this.owner.readCountUploading = false;
        try {
          JSONObject jSONObject = new JSONObject((String) obj);
          int code = jSONObject.optInt("code");
          if (code == 0) {
            this.owner.logAuto(false, "上传成功, mReadCountCanDelDB=" + this.owner.readCountDirty);
            if (this.owner.readCountDirty) {
              ReadCountDao.getInstance().deleteByBook(this.owner.bookType, this.owner.bookId, this.owner.userName);
            }
            Util.runOnUiThread(new UploadIntervalTask(this));
            // The first argument false selects the read-count side; ReadTimeUploadCallback passes
            // true.
            this.owner.updateUploadState(false, true);
            if (this.logEnabled) {
              ReadStatsTracker.logWithType(false, "上传成功");
            }
          } else {
            this.owner.updateUploadState(false, false);
            if (this.logEnabled) {
              ReadStatsTracker.logWithType(false, "上传失败，code=" + code);
            }
          }
        } catch (Exception e) {
        }
      }
    } else {
      this.owner.updateUploadState(false, false);
      if (this.logEnabled) {
        ReadStatsTracker.logWithType(false, "上传失败");
      }
      this.owner.readCountUploading = false;
    }
  }
}
