package monitor;

import android.os.Handler;
import android.os.HandlerThread;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes monitored errors to the monitor log (log folder, "monitor.log") on its own thread, in
 * the order they come.
 */
public class MonitorQueueHandler {

    private Handler mHandler;

    public synchronized void start() {
        if (mHandler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread("MonitorQueue");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    /** Queues one line "time tag: message"; nothing before start(). */
    public synchronized void add(final String tag, final String message) {
        if (mHandler == null) {
            return;
        }
        final long time = System.currentTimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                write(DATE.getDateYMD(time) + " " + time + " " + tag + ": " + message + "\n");
            }
        });
    }

    private static void write(String line) {
        String dir = PATH.getLogDir();
        FILE.createDir(dir);
        FileWriter writer = null;
        try {
            writer = new FileWriter(dir + "monitor.log", true);
            writer.write(line);
        } catch (IOException e) {
            // the monitor log is best effort
        } finally {
            FILE.close(writer);
        }
    }
}
