/*
 * Runnable that installs hotfix code from the context's dex directory and then from its native
 * library directory, in that order.
 */
package com.torbedor.hotfix;

import android.content.Context;

final class HotfixInitTask implements Runnable {

    final Context context;

    HotfixInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

        HotfixInstaller.install(HotfixLoader.getDexDir(context));

        HotfixInstaller.install(HotfixLoader.getLibDir(context));
    }
}
