/*
 * Runnable that, once run, adds its stored payload to the tracker's EventCacheWriter.
 */
package analytics;

class EventQueueTask implements Runnable {
    final EventTracker tracker;
    final EventPayload payload;

    EventQueueTask(EventTracker tracker, EventPayload pl) {
        this.tracker = tracker;
        this.payload = pl;
    }

    @Override
    public void run() {
        tracker.sender.addEvent(payload);
    }
}
