/*
 * Per-book UploadListener created by UploadAllTask. It moves each result onto the UI thread
 * through ResultPostTask, so the countdown of uploadingBookCount runs there.
 */
package app.readstats;

import com.torbedor.iReader.tools.Util;

class ResultDispatcher implements ReadStatsTracker.UploadListener {
  final UploadAllTask owner;
  final int           itemId;
  final int           chapterId;

  ResultDispatcher(UploadAllTask uploadAllTask, int itemId, int chapterId) {
    this.owner = uploadAllTask;
    this.itemId = itemId;
    this.chapterId = chapterId;
  }

  @Override
  public void onUploadResult(boolean timeOk, boolean wordsOk) {
    Util.runOnUiThread(new ResultPostTask(this, timeOk, wordsOk));
  }
}
