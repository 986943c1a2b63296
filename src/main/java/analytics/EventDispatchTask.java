/*
 * Runnable that, when an executor runs it, hands one event payload to the tracker's
 * EventCacheWriter.
 */
package analytics;

class EventDispatchTask implements Runnable {
    final EventTracker tracker;
    final EventPayload payload;

    EventDispatchTask(EventTracker tracker, EventPayload pl) {
        this.tracker = tracker;
        this.payload = pl;
    }

    @Override
    public void run() {
        tracker.sender.addEvent(payload);
    }
}
