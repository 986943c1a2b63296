/*
 * Supplies the current network type code that HttpRequest checks before sending.
 */
package com.torbedor.net;

public interface NetworkTypeProvider {
    int getNetType();
}
