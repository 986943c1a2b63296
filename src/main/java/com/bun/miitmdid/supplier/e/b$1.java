/*
 * Runnable that holds an outer b_2 and a SupplierListener, fixed at construction, for its native
 * run method.
 */
package com.bun.miitmdid.supplier.e;

import com.bun.miitmdid.utils.SupplierListener;

class b$1 implements Runnable {
    final b_2 b;
    final SupplierListener a;

    b$1(b_2 outer, SupplierListener listener) {
        b = outer;
        a = listener;
    }

    @Override
    public native void run();
}
