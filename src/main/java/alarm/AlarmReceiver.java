/*
 * Receives the ALARM_ACTION broadcast that AlarmLooper registers and turns it into one tick for
 * the looper's listeners.
 */
package alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torbedor.iReader.tools.LOG;

class AlarmReceiver extends BroadcastReceiver {
    final AlarmLooper looper;

    AlarmReceiver(AlarmLooper alarmLooper) {
        looper = alarmLooper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.I("LOG", "----onReceive-----");
        // Re-arming happens before notifying, so the next alarm stays scheduled even if a listener
        // throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //setExact 只触发一次，需要重新设置下一次 alarm
            looper.scheduleAlarm();
        }

        looper.notifyListeners();

    }

}
