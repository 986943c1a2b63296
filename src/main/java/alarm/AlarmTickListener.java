package alarm;

import executor.TaskExecutor;

import com.android.internal.util.Predicate;

public class AlarmTickListener implements AlarmLooper.AlarmLoopListener{

    public AlarmTickListener() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onAlarm() {
        TaskExecutor.execute(new AlarmTickTask(this));
    }
}
