package com.torbedor.iReader.networkDiagnose.item;

/**
 * Answer of an HTTP check: the body's first line (a status such as "ok") and the time taken.
 */
public class DiagnoseResult {
    private final long time;
    private final int code;
    private final String status;

    public DiagnoseResult(long time, int code, String status) {
        this.time = time;
        this.code = code;
        this.status = status;
    }

    public long getTime() {
        return time;
    }


    public String getStatus() {
        return status;
    }
}
