/*
 * Runnable posted by AccountChangeNotifier that calls onAfterAccountChange on each still-live
 * callback. It holds the notifier's lock, so add and remove wait until every callback has
 * returned.
 */
package com.torbedor.iReader.account;

import java.lang.ref.WeakReference;

class AfterAccountChangeTask implements Runnable {
    final AccountChangeNotifier outer;
    final String first;
    final String second;

    AfterAccountChangeTask(final AccountChangeNotifier outer, String oldUser, String newUser) {
        this.outer = outer;
        this.first = oldUser;
        this.second = newUser;
    }

    @Override
    public void run() {
        synchronized (outer.lock) {
            for (WeakReference<IAccountChangeCallback> wref : outer.callbacks) {
                if (wref == null || wref.get() == null)
                    continue;

                wref.get().onAfterAccountChange(first, second);
            }
        }
    }
}
