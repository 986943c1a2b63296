/*
 * Runs a periodic tick through the system AlarmManager and passes each tick to registered
 * listeners. A lazily created singleton builds a broadcast PendingIntent for ALARM_ACTION and
 * registers an AlarmReceiver for that same action on the application context. When the alarm
 * fires, the receiver re-arms it on KitKat and later, then calls notifyListeners. On older
 * releases a single setRepeating call keeps firing by itself. The listener list is guarded by a
 * separate lock object, while destroy, cancelAlarm and restart synchronize on the instance.
 */
package alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.List;

public class AlarmLooper {
    public static final String ALARM_ACTION = "com.torbedor.iReader.AlarmLooper";

    private static AlarmLooper instance;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    private Object lock = new Object();
    private List<AlarmLoopListener> listeners = new ArrayList<>();

    private BroadcastReceiver receiver;

    /**
     * The default period is 15 * 60 * 1000 = 900000 ms (15 minutes). setIntervalMillis replaces
     * it, and the new value is used by the next scheduleAlarm call.
     */
    private long intervalMillis = 15 * 60 * 1000;

    private AlarmLooper() {
        receiver = new AlarmReceiver(this);
    }

    /**
     * Double-checked locking on the class: init runs inside the lock right after construction, so
     * the alarm manager, PendingIntent and receiver are set up once.
     */
    public static AlarmLooper getInstance() {
        if (instance == null){
            synchronized (AlarmLooper.class){
                if (instance == null){
                    instance = new AlarmLooper();
                    instance.init();
                }
            }
        }
        return instance;
    }

    public synchronized static boolean isInstantiated() {
        return instance != null;
    }

    private void init(){
        alarmManager =  (AlarmManager) APP.getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(ALARM_ACTION);
        // Request code 0 with FLAG_UPDATE_CURRENT gives one shared PendingIntent for this action,
        // so the cancel in cancelAlarm matches what scheduleAlarm set.
        alarmIntent = PendingIntent.getBroadcast(APP.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        registerReceiver2();
    }

    private void registerReceiver2() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ALARM_ACTION);
            APP.getAppContext().registerReceiver(receiver, filter);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public synchronized void destroy(){
        try {
            APP.getAppContext().unregisterReceiver(receiver);
        } catch (Throwable e){
            e.printStackTrace();
        }
        receiver = null;
    }


    /**
     * Undoes restart by removing the receiver and the pending alarm; any exception is ignored.
     */
    public synchronized void cancelAlarm(){
        try {
            APP.getAppContext().unregisterReceiver(receiver);
            if (alarmManager != null && alarmIntent != null){
                alarmManager.cancel(alarmIntent);
            }
        } catch (Throwable e){

        }
    }

    /**
     * Registers the receiver again and arms the next alarm; this is the counterpart of
     * cancelAlarm.
     */
    public synchronized void restart(){
        registerReceiver2();
        scheduleAlarm();
    }

    /**
     * Returns the singleton so calls can be chained, for example
     * getInstance().setIntervalMillis(x).scheduleAlarm().
     */
    public AlarmLooper setIntervalMillis(long millisecond){
        intervalMillis = millisecond;
        return instance;
    }

    public void scheduleAlarm() {
        // setExact fires once, so AlarmReceiver re-arms it on every tick. Before KitKat,
        // setRepeating first fires after 1000 ms and then every intervalMillis.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervalMillis, alarmIntent);
            } catch (Throwable e){
                e.printStackTrace();
            }
        } else {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, intervalMillis, alarmIntent);
        }
    }

    /**
     * The contains check ignores duplicates, so each listener is called at most once per tick.
     */
    public void addListener(AlarmLoopListener l) {
        if (l == null) {
            throw new NullPointerException("OnAlarmLoopListener 不能为 null");
        }
        synchronized (lock) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }

    }

    public void removeListener(AlarmLoopListener l) {
        if (l == null) {
            throw new NullPointerException("OnAlarmLoopListener 不能为 null");
        }
        synchronized (lock) {
            if (listeners.contains(l)) {
                listeners.remove(l);
            }
        }
    }

    /**
     * Iterates over a copy taken under the lock, so listeners may be added or removed during
     * notification.
     */
    public void notifyListeners() {
        // A quick size check outside the lock skips the copy when no listener is registered.
        if (listeners.size() == 0) {
            return;
        }

        List<AlarmLoopListener> snapshot;
        synchronized (lock) {
            snapshot = new ArrayList<>(listeners);
        }
        for (AlarmLoopListener l : snapshot) {
            if (l != null) {
                l.onAlarm();
            }
        }
    }

    public void clearListeners() {
        synchronized (lock) {
            if (listeners != null) {
                listeners.clear();
            }
        }
    }

    public interface AlarmLoopListener {
        void onAlarm();
    }

}
