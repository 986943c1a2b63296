/*
 * Runnable posted by AccountChangeNotifier before an account switch. Under the notifier's lock it
 * calls onBeforeAccountChange with the old and new user on each callback whose reference has not
 * been cleared.
 */
package com.torbedor.iReader.account;

import java.lang.ref.WeakReference;

class BeforeAccountChangeTask implements Runnable {
    final AccountChangeNotifier outer;
    final String first;
    final String second;

    BeforeAccountChangeTask(final AccountChangeNotifier outer, String oldUser, String newUser) {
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

                wref.get().onBeforeAccountChange(first, second);
            }
        }
    }
}
