package com.torbedor.iReader.networkDiagnose.item;

/**
 * A host that answered: its address and the round trip.
 */
public class HostItem extends DiagnoseItem {
    public HostItem(long time, String host, String address) {
        super(time, host, host + " (" + address + ") " + time + "ms");
    }
}
