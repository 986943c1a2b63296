/*
 * Reports the current network type by asking Device afresh on each call.
 */
package com.torbedor.net;

import com.torbedor.iReader.app.Device;

class DeviceIdProvider implements NetworkTypeProvider {
    final SignedRequest outer;

    DeviceIdProvider(SignedRequest outer) {
        this.outer = outer;
    }

    @Override
    public int getNetType() {
        // The value is read from Device on each call and is never cached here.
        return Device.getCurrentNetType();
    }
}
