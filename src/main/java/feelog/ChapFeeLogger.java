package feelog;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the trace of the chapter-fee steps of the open book (one line per step) and reports it
 * with a failure's data, so a failed chapter purchase or open can be followed.
 */
public class ChapFeeLogger {
    private static final String TAG = "ChapFee";
    private static final String EVENT = "chap_fee_log";
    private static final ChapFeeLogger INSTANCE = new ChapFeeLogger();

    private final StringBuilder trace = new StringBuilder();

    public static ChapFeeLogger getInstance() {
        return INSTANCE;
    }

    /** Starts a new trace. */
    public synchronized void reset() {
        trace.setLength(0);
    }

    public void start() {
        reset();
    }

    public void clear() {
        reset();
    }

    public synchronized void log(String step) {
        LOG.D(TAG, step);
        if (trace.length() > 0) {
            trace.append('\n');
        }
        trace.append(step);
    }

    public void append(String step) {
        log(step);
    }

    /** Reports the trace as it stands and starts a new one. */
    public synchronized void flush() {
        if (trace.length() > 0) {
            Map<String, String> data = new HashMap<String, String>();
            data.put("trace", trace.toString());
            BEvent.event(EVENT, data, false);
            trace.setLength(0);
        }
    }

    /** Reports data together with the trace so far. */
    public synchronized void report(Map<String, String> data) {
        Map<String, String> event = new HashMap<String, String>(data);
        event.put("trace", trace.toString());
        BEvent.event(EVENT, event, false);
    }

    public void log(Map<String, String> data) {
        report(data);
    }
}
