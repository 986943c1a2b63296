package statevent;

/**
 * Statistics events of the reader; the action reported is the lower-case name.
 */
public enum EventType {
    OPEN_BOOK;

    public String action() {
        return name().toLowerCase();
    }
}
