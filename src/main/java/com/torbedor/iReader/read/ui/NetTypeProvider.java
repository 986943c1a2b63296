/*
 * Supplies the current network type, measured against the owning video view's activity, wherever a
 * NetworkTypeProvider is needed.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.net.NetworkTypeProvider;

class NetTypeProvider implements NetworkTypeProvider {
    final BookVideoView owner;

    NetTypeProvider(BookVideoView popupController) {
        this.owner = popupController;
    }

    @Override // com.torbedor.net.NetworkTypeProvider
    public int getNetType() {
        return DeviceInfor.getNetType(this.owner.activity);
    }
}
