package com.torbedor.iReader.Platform.msg.channel;

import android.content.Context;

import java.util.ArrayList;

/**
 * Fetches the tasks the server has for this client and hands their data to the listener that the
 * shelf registers. States are queued by sendState and fetched, off the main thread, on commit;
 * coming back to the foreground after half an hour fetches again.
 */
public class MessageChannel {

    private static final long REFETCH_INTERVAL = 30 * 60 * 1000L;

    private static volatile MessageChannel sInstance;

    private final ArrayList<MsgTask> mPending = new ArrayList<>();
    private MessageChannelListener mListener;
    private String mOldUser = "N";
    private volatile boolean mFetched;
    private long mBackgroundTime;

    private MessageChannel() {
    }

    public static MessageChannel getInstance() {
        if (sInstance == null) {
            synchronized (MessageChannel.class) {
                if (sInstance == null) {
                    sInstance = new MessageChannel();
                }
            }
        }
        return sInstance;
    }

    /** Queues a fetch for this client; oldUser "Y" marks a user who had the app before. */
    public synchronized void sendState(Context context, MessageChannelListener listener, String oldUser) {
        mListener = listener;
        mOldUser = oldUser;
        mPending.add(new MsgTaskFetcher(0, oldUser));
    }

    public void commit() {
        final ArrayList<MsgTask> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(mPending);
            mPending.clear();
        }
        if (tasks.isEmpty()) {
            return;
        }
        new Thread("msg-channel") {
            @Override
            public void run() {
                for (MsgTask task : tasks) {
                    task.execute();
                }
            }
        }.start();
    }

    /** A task of the fetch's answer. */
    public void addTask(MsgTask task) {
        task.execute();
    }

    void deliver(int msgId, int route, String data) {
        MessageChannelListener listener = mListener;
        if (listener != null) {
            listener.onMessage(msgId, route, "", "", data);
        }
    }

    /**
     * The task's version did not change; data the server sent anyway and that differs from what is
     * stored is stored and handed on.
     */
    public void handleUnchangedTask(int task, String version, String record, String localData, String newData) {
        if (newData != null && newData.length() > 0 && !newData.equals(localData)) {
            TaskStore.getInstance().updateData(String.valueOf(task), newData);
            deliver(task, 0, newData);
        }
    }

    public boolean checkFetched() {
        return mFetched;
    }

    public void setFetched(boolean fetched) {
        mFetched = fetched;
    }

    public void onAppBackground() {
        mBackgroundTime = System.currentTimeMillis();
    }

    public void onAppForeground() {
        if (mBackgroundTime > 0 && mListener != null
                && System.currentTimeMillis() - mBackgroundTime > REFETCH_INTERVAL) {
            mBackgroundTime = 0;
            sendState(null, mListener, mOldUser);
            commit();
        }
    }

    public synchronized void clear() {
        mPending.clear();
        mListener = null;
        mFetched = false;
        mBackgroundTime = 0;
    }
}
