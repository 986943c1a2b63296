/*
 * Runnable that holds an outer a_2 and a SupplierListener, fixed at construction, for its native
 * run method.
 */
package com.bun.miitmdid.supplier.f;

import com.bun.miitmdid.utils.SupplierListener;

class a$1 implements Runnable {
    final a_2 b;
    final SupplierListener a;

    a$1(a_2 outer, SupplierListener listener) {
        b = outer;
        a = listener;
    }

    @Override
    public native void run();
}
