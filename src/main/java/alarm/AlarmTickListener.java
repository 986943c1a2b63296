/*
 * Handles each alarm tick by submitting a new AlarmTickTask to TaskExecutor.
 */
package alarm;

import executor.TaskExecutor;

public class AlarmTickListener implements AlarmLooper.AlarmLoopListener{
    @Override
    public void onAlarm() {
        TaskExecutor.execute(new AlarmTickTask(this));
    }
}
