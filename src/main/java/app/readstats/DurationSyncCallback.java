/*
 * Handles the server reply for one item and chapter's read duration. Only event type 5 is
 * processed, and a JSON reply with code 0 supplies the server's total in "body". That total is
 * logged beside the local total from requestTotalTime and then passed to addReadTime. Any other
 * code, event or unparseable reply is dropped without notice.
 */
package app.readstats;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

class DurationSyncCallback implements HttpEventListener {
  final ReadStatsTracker owner;
  final int              itemId;
  final int              chapterId;

  DurationSyncCallback(ReadStatsTracker tracker, int itemId, int chapterId) {
    this.owner = tracker;
    this.itemId = itemId;
    this.chapterId = chapterId;
  }

  @Override
  public void onHttpEvent(HttpRequest httpRequest, int eventType, Object obj) {
    if (eventType != 0 && eventType == 5) {
      try {
        JSONObject jSONObject = new JSONObject((String) obj);
        if (jSONObject.optInt("code") == 0) {
          int optInt = jSONObject.optInt("body");
          ReadStatsTracker.logBookEvent(this.itemId, "服务端返回总时长=" + optInt + ", 本地总时长=" + this.owner.requestTotalTime(this.itemId, this.chapterId));
          this.owner.addReadTime(this.itemId, this.chapterId, optInt);
        }
      } catch (Exception e) {
      }
    }
  }
}
