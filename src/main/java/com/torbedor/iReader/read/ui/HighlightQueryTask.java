/*
 * Runnable posted by TtsActionReceiver that loads one idea item by its unique key. It reads from
 * DBAdapter's highlight query when fromDb is true and from PercentIdeaDao otherwise. It then
 * updates that item's state in the fragment's idea manager and schedules a page refresh.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.idea.bean.IdeaItem;

class HighlightQueryTask implements Runnable {
    final TtsActionReceiver receiver;
    final boolean fromDb;
    final int bookId;
    final String uniqueKey;

    HighlightQueryTask(TtsActionReceiver receiver, boolean fromDb, int bookId, String uniqueKey) {
        this.receiver = receiver;
        this.fromDb = fromDb;
        this.bookId = bookId;
        this.uniqueKey = uniqueKey;
    }

    @Override
    public void run() {
        IdeaItem item = fromDb ?
                DBAdapter.getInstance().queryHighLightByUnique(bookId, uniqueKey) :
                idea.PercentIdeaDao.getInstance().findByUnique(uniqueKey);
        // The item may come back null, and it is still passed to updateIdeaState, which ignores null.
        receiver.fragment.ideaManager.updateIdeaState(item, false);
        receiver.fragment.scheduleRefresh();
    }
}
