/*
 * Keeps receivers by weak reference, each with its IntentFilter, and delivers intents by calling
 * onReceive directly, with a null context, on the caller's thread. All map access happens under
 * the map's monitor, so a send on one thread blocks registration on another. Ordered sends sort
 * matching receivers by filter priority and stop once one aborts; plain sends reach each match
 * unordered.
 */
package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * 广播池
 * 注册
 * 接收者
 * 发送
 */
public class ActionObservable {

    /**
     * Weak reference keys compare by identity, so finding a receiver needs isRegistered's scan
     * rather than a map lookup.
     */
    protected final ArrayMap<WeakReference<ActionReceiver>, IntentFilter> mObservers = new ArrayMap<>();

    public void registerBroadcastReceiver(ActionReceiver observer, IntentFilter intentFilter) {
        if (observer == null || intentFilter == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            // A second registration of the same receiver would add a second key and double its
            // deliveries, so it throws instead.
            if (isRegistered(observer)) {
                throw new IllegalStateException("Observer " + observer
                        + " is already registered.");
            }
            mObservers.put(new WeakReference<>(observer), intentFilter);
        }
    }

    /**
     * Called only with the map lock held.
     */
    private boolean isRegistered(ActionReceiver observer) {
        Set<WeakReference<ActionReceiver>> sets = mObservers.keySet();
        for (WeakReference<ActionReceiver> ref : sets) {
            if (ref != null && ref.get() == observer) {
                return true;
            }
        }
        return false;
    }

    public void unregisterBroadcastReceiver(ActionReceiver observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            Iterator<WeakReference<ActionReceiver>> iterator = mObservers.keySet().iterator();
            while (iterator.hasNext()) {
                WeakReference<ActionReceiver> ref = iterator.next();
                // Besides the given receiver, also removes keys whose referent was garbage
                // collected, so unregistering also cleans up.
                if (ref == null || ref.get() == null || ref.get() == observer) {
                    iterator.remove();
                }
            }
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    public boolean sendOrderedBroadcast(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException(" intent 不能为null");
        }
        synchronized (mObservers) {
            Iterator<WeakReference<ActionReceiver>> iterator = mObservers.keySet().iterator();
            ArrayList<ActionReceiver> priorityObservers = new ArrayList<>();
            while (iterator.hasNext()) {
                WeakReference<ActionReceiver> ref = iterator.next();
                if (ref == null || ref.get() == null)
                    continue;
                IntentFilter iFilter = mObservers.get(ref);
                if (iFilter != null && iFilter.hasAction(intent.getAction())) {
                    ActionReceiver observer = ref.get();
                    // Priority is written into the receiver on each send because compareTo reads
                    // it; with filter priorities 10 and 0, the receiver with 10 gets the intent
                    // first.
                    observer.priority = iFilter.getPriority();
                    priorityObservers.add(observer);
                }
            }
            // highest priority first; receivers of equal priority are all kept
            Collections.sort(priorityObservers);

            // Collections.sort is stable, so receivers of equal priority keep their map order
            // during delivery.
            for (ActionReceiver observer : priorityObservers) {
                observer.abortRequested = false;
                // Receivers are given a null Context, so onReceive cannot rely on it here.
                observer.onReceive(null, intent);
                // The abort flag is cleared before each delivery, so it only stops the current
                // broadcast.
                if (observer.getAbortBroadcastImp()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void sendBroadcast(Intent intent) {
        if (intent == null) {
            throw new IllegalArgumentException(" intent 不能为null");
        }
        synchronized (mObservers) {

            // Iterating a copy of the keys lets an onReceive on this thread register or
            // unregister, since the lock is reentrant, without disturbing this loop.
            for (WeakReference<ActionReceiver> ref : new ArrayList<>(mObservers.keySet())) {
                if (ref == null || ref.get() == null)
                    continue;
                IntentFilter iFilter = mObservers.get(ref);
                if (iFilter != null && iFilter.hasAction(intent.getAction())) {
                    ref.get().onReceive(null, intent);
                }
            }
        }
    }

    public abstract static class ActionReceiver extends BroadcastReceiver implements Comparable<ActionReceiver> {

        private int priority;

        private boolean abortRequested;

        /**
         * Has effect only inside sendOrderedBroadcast, which clears the flag before each delivery
         * and checks it afterwards.
         */
        public void abortBroadcastImp() {
            abortRequested = true;
        }

        public boolean getAbortBroadcastImp() {
            return this.abortRequested;
        }

        @Override
        public int compareTo(ActionReceiver another) {
            int mpriority = this.priority;
            int apriority = another.priority;
            if (mpriority > apriority) {
                return -1;
            } else if (mpriority == apriority) {
                return 0;
            } else {
                return 1;
            }
        }

    }
}
