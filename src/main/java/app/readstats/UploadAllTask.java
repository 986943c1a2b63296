/*
 * Starts an upload for every pending entry. pendingMap maps each book type to a set of ids, and
 * each pair gets its own ReadStatsTracker with a ResultDispatcher listener.
 */
package app.readstats;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

final class UploadAllTask implements Runnable {
  final Map    pendingMap;
  final String tag;

  UploadAllTask(Map map, String str) {
    this.pendingMap = map;
    this.tag = str;
  }

  @Override
  public void run() {
    // The total is summed before any tracker starts, so ResultPostTask can count down to 0. For
    // example, {1:{10,11}, 2:{20}} gives a count of 3 and three uploads.
    ReadStatsTracker.uploadingBookCount = 0;
    for (Set set : (Collection<Set>) this.pendingMap.values()) {
      ReadStatsTracker.uploadingBookCount = ReadStatsTracker.uploadingBookCount + set.size();
    }
    for (Integer bookTypeKey : (Set<Integer>) this.pendingMap.keySet()) {
      int bookType = bookTypeKey.intValue();
      for (Integer chapterKey : (Set<Integer>) this.pendingMap.get(Integer.valueOf(bookType))) {
        int chapterId = chapterKey.intValue();
        ReadStatsTracker.logPair(this.tag, ReadStatsTracker.getBookTypeName(bookType) + ", " + chapterId + " 上传开始，书籍数量=" + ReadStatsTracker.uploadingBookCount);
        ReadStatsTracker tracker = new ReadStatsTracker(bookType, chapterId, -1);
        tracker.setUploadListener(new ResultDispatcher(this, bookType, chapterId));
        tracker.upload(true);
      }
    }
  }
}
