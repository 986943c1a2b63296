package com.torbedor.iReader.app;

/**
 * Delivery of the device's OAID (the anonymous device id of the MSA SDK).
 */
public class OaidIdentifierListener {

    public interface OaidCallback {
        void onOaidReceived(String oaid);
    }
}
