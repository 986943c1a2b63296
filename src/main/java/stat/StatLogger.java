package stat;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.Map;

import statevent.EventType;

/**
 * Reports a statistics event of the reader, with its data, to the app's event collection.
 */
public class StatLogger {
    public static void log(EventType type, Map<String, String> data) {
        BEvent.event(type.action(), data, false);
    }
}
