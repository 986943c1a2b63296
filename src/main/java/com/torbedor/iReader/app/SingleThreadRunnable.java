/*
 * Posts work onto one background HandlerThread, started when the class loads, unless the caller
 * supplies its own Handler. Every instance without a handler shares that looper, so their tasks
 * run one at a time in posting order.
 */
package com.torbedor.iReader.app;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class SingleThreadRunnable implements Runnable {

	private static HandlerThread thread = new HandlerThread("SingleThread", Process.THREAD_PRIORITY_BACKGROUND);

    private static Handler sharedHandler;
	static {
        thread.start();
        sharedHandler = new Handler(thread.getLooper());
    }
	
	private Handler handler;
    private Runnable task;
	
	public SingleThreadRunnable() {
	}
	
	public SingleThreadRunnable(Runnable task) {
		this.task = task;
	}
	
	public SingleThreadRunnable(Runnable task, Handler handler) {
		this.task = task;
		this.handler = handler;
	}

	@Override
	public void run() {
		
	}

	public void post() {
		Handler h = (handler == null ? sharedHandler : handler);
		// With no task the object posts itself, and its run does nothing unless a subclass
		// overrides it.
		Runnable r = (task == null ? this : task);
        if (h != null && r != null) {
            h.post(r);
        }
	}

}
