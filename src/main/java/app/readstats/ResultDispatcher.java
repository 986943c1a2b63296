package app.readstats;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.tools.Util;

/**
 * Moves upload results onto the UI thread so the shared counter is changed from one thread only.
 */
class ResultDispatcher implements ReadStatsTracker.UploadListener {
  final UploadAllTask owner;
  final int           itemId;
  final int           chapterId;

  ResultDispatcher(UploadAllTask uploadAllTask, int itemId, int chapterId) {
    this.owner = uploadAllTask;
    this.itemId = itemId;
    this.chapterId = chapterId;
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }

  @Override
  public void onUploadResult(boolean timeOk, boolean wordsOk) {
    Util.runOnUiThread(new ResultPostTask(this, timeOk, wordsOk));
  }
}
