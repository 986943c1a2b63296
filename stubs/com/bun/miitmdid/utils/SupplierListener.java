/*
 * Plain stand-in for the device-identifier SDK (a device service, not rebuilt here): the
 * listener type that the SDK's suppliers hold; nothing in the app calls a member of it.
 */
package com.bun.miitmdid.utils;

public interface SupplierListener {
}
