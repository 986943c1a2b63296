/*
 * Work done for one alarm tick: it turns the ting flag off on the ChapterUpdateChecker singleton,
 * then asks that singleton to check for updates.
 */
package alarm;

import chapterupdate.ChapterUpdateChecker;

class AlarmTickTask implements Runnable{
    final AlarmTickListener owner;

    AlarmTickTask(AlarmTickListener alarmTickListener) {
        owner = alarmTickListener;
    }

    @Override
    public void run() {
        // The flag is set before checkUpdates, so this check runs with it disabled.
        ChapterUpdateChecker.getInstance().setTingEnabled(false);
        ChapterUpdateChecker.getInstance().checkUpdates();
    }
}
