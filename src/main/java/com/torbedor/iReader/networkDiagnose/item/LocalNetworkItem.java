package com.torbedor.iReader.networkDiagnose.item;

/**
 * The device's own connection: its type and local address.
 */
public class LocalNetworkItem extends DiagnoseItem {
    public LocalNetworkItem(long time, String type, String address) {
        super(time, type, type + " " + address);
    }
}
