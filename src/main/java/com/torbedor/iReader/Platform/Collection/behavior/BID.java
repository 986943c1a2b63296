package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * Ids of behaviour reports.
 */
public final class BID {

    /** topic of the real-time reading time report; the debug config points it at a test topic */
    public static String TOPIC_REALTIME = "android.ireader.user.readtime";

    private BID() {
    }

    /**
     * Why read-aloud stopped; its ordinal is reported. notRecord stops without a report.
     */
    public enum FeeType {
        notRecord,
        fee,
        menu,
        dlg,
        statusbar,
        audioFoucs,
        timeout,
        back,
        reachEnd
    }
}
