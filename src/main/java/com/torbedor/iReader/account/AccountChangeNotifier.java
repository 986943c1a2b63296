/*
 * A process-wide registry of account-change callbacks held by weak reference, so registering does
 * not keep a callback alive. addCallback and removeCallback edit the list under lock. The two
 * notify methods post BeforeAccountChangeTask or AfterAccountChangeTask to APP's current handler,
 * and those tasks walk the same list under the same lock, so callbacks run on the handler's thread
 * rather than the caller's. notifyAfterAccountChange also sets APP's switch-user flag before
 * posting.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.APP;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AccountChangeNotifier {
    private static AccountChangeNotifier instance = new AccountChangeNotifier();

    /**
     * Package-visible so the posted tasks can lock on it and read callbacks.
     */
    Object lock = new Object();

    List<WeakReference<IAccountChangeCallback>> callbacks = new ArrayList<WeakReference<IAccountChangeCallback>>();

    public static AccountChangeNotifier getInstance() {
        return instance;
    }

    public void addCallback(IAccountChangeCallback callback) {
        if (callback == null)
            return;

        synchronized (lock) {
            // Matching is by identity, so adding the same object twice keeps one entry.
            if (!containsCallback(callback)) {
                callbacks.add(new WeakReference<IAccountChangeCallback>(callback));
            }
        }
    }

    private boolean containsCallback(IAccountChangeCallback callback) {
        for (WeakReference<IAccountChangeCallback> wref : callbacks) {
            if (wref != null && (wref.get() == callback)) {
                return true;
            }
        }

        return false;
    }

    public void removeCallback(IAccountChangeCallback callback) {
        if (callback == null) {
            return;
        }

        synchronized (lock) {
            // Walking from the end lets remove(i) run without skipping entries; cleared references
            // are purged along with the target.
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                WeakReference<IAccountChangeCallback> weakRef = callbacks.get(i);
                if (weakRef == null || weakRef.get() == null || weakRef.get() == callback) {
                    callbacks.remove(i);
                }
            }
        }
    }

    public void notifyBeforeAccountChange(String oldUser, String newUser) {
        if (callbacks.size() == 0)
            return;

        APP.getCurrHandler().post(new BeforeAccountChangeTask(this, oldUser, newUser));
    }

    public void notifyAfterAccountChange(String oldUser, String newUser) {
        // With no callbacks nothing is posted and the switch-user flag is left as it was.
        if (callbacks.size() == 0)
            return;

        APP.setSwitchUser(true);

        APP.getCurrHandler().post(new AfterAccountChangeTask(this, oldUser, newUser));
    }

    public void clearCallbacks() {
        synchronized (lock) {
            if (callbacks != null) {
                callbacks.clear();
            }
        }
    }
}
