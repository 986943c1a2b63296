package com.torbedor.iReader.networkDiagnose.item;

/**
 * Outcome of one diagnose step: how long it took (ms), what was checked, and what was found.
 */
public class DiagnoseItem {
    private final long time;
    private final String description;
    private final String info;

    public DiagnoseItem(long time, String description, String info) {
        this.time = time;
        this.description = description;
        this.info = info;
    }

    public long getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return info;
    }
}
