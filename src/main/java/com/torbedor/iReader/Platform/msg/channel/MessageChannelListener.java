package com.torbedor.iReader.Platform.msg.channel;

/**
 * Gets the messages that the fetched tasks carry.
 */
public interface MessageChannelListener {
    /** A message to show: title, text and the url it opens. */
    void onMessage(int msgId, String title, String msg, String url, String json);

    /** A task's data, json as the server sent it; ntid is the task's route. */
    void onMessage(int msgId, int ntid, String title, String msg, String json);
}
