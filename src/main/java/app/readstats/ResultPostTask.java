/*
 * Counts down one finished book on the UI thread and logs which of the time and word uploads
 * succeeded. When the count reaches 0 and collectPendingData returns null, lastUploadSuccessTime
 * is set two minutes (120000 ms) ahead of the current time.
 */
package app.readstats;

class ResultPostTask implements Runnable {
  final ResultDispatcher owner;
  final boolean          timeOk;
  final boolean          wordsOk;

  ResultPostTask(ResultDispatcher resultDispatcher, boolean timeOk, boolean wordsOk) {
    this.owner = resultDispatcher;
    this.timeOk = timeOk;
    this.wordsOk = wordsOk;
  }

  @Override
  public void run() {
    ReadStatsTracker.uploadingBookCount = ReadStatsTracker.uploadingBookCount - 1;
    String str = "上传失败";
    if (this.timeOk && this.wordsOk) {
      str = "上传成功";
    } else if (this.timeOk || this.wordsOk) {
      // Exactly one side succeeded in this branch, and the message names which one.
      str = this.timeOk ? "时长成功，字数失败" : "时长失败，字数成功";
    }
    ReadStatsTracker.logPair(this.owner.owner.tag, ReadStatsTracker.getBookTypeName(this.owner.itemId) + ", " + this.owner.chapterId + " " + str + "，书籍数量=" + ReadStatsTracker.uploadingBookCount);
    if (ReadStatsTracker.uploadingBookCount == 0 && ReadStatsTracker.collectPendingData() == null) {
      ReadStatsTracker.lastUploadSuccessTime = System.currentTimeMillis() + 120000L;
    }
  }
}
