package com.torbedor.iReader.Platform.msg.channel;

import org.json.JSONObject;

/**
 * A task the server sent: stored (so its version and due time go with the next fetch) and its data
 * handed to the channel's listener.
 */
public class MsgTask {

    protected final int action;
    protected boolean isFetchTask;
    protected long preTime;
    protected long interval;
    protected boolean isPer;
    protected String version = "";
    protected String data = "";
    protected int route;

    public MsgTask(int action) {
        this.action = action;
    }

    public void setTaskInfo(long preTime, long interval, boolean isPer, String version, String data, int route) {
        this.preTime = preTime;
        this.interval = interval;
        this.isPer = isPer;
        this.version = version;
        this.data = data;
        this.route = route;
    }

    public void execute() {
        TaskStore.getInstance().saveTask(this);
        MessageChannel.getInstance().deliver(action, route, data);
    }

    /** The stored record, as the fetcher reads it back; it ran now. */
    JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put("task", action);
        json.put("version", version);
        json.put("interval", interval);
        json.put("preTime", System.currentTimeMillis());
        json.put("flag", isPer ? "Y" : "N");
        json.put("data", data);
        json.put("route", route);
        return json;
    }
}
