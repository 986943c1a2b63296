package com.torbedor.net;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.app.Device;

class DeviceIdProvider implements NetworkTypeProvider {
    final SignedRequest outer;

    DeviceIdProvider(SignedRequest outer) {
        this.outer = outer;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public int getNetType() {
        return Device.getCurrentNetType();
    }
}
