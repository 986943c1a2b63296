/*
 * Sends click events for two note actions through EventManager; each method builds a fresh
 * EventInfo carrying the fragment's event page URL plus a fixed resource type and name, then sends
 * it at once.
 */
package com.torbedor.iReader.ui.model;

import com.torbedor.iReader.Platform.Collection.EventInfo;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class NoteEventReporter {
    public static void reportBack(BaseFragment fragment) {
        EventInfo reportInfo = new EventInfo();
        reportInfo.report_type = "click";
        // A null fragment gives an empty page string rather than a NullPointerException; the same
        // guard appears in reportKeep.
        reportInfo.page = fragment == null ? "" : fragment.getEventPageUrl();
        reportInfo.res_type = "a_reback";
        reportInfo.res_name = "退还";
        EventManager.send(reportInfo);
    }

    public static void reportKeep(BaseFragment fragment) {
        EventInfo reportInfo = new EventInfo();
        reportInfo.report_type = "click";
        reportInfo.page = fragment == null ? "" : fragment.getEventPageUrl();
        reportInfo.res_type = "a_keep";
        reportInfo.res_name = "留下";
        EventManager.send(reportInfo);
    }

}
