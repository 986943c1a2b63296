/*
 * Plain stand-in for the device-identifier SDK (a device service, not rebuilt here): an internal
 * class of its supplier package, which the SDK's files here name only as a type.
 */
package com.bun.miitmdid.supplier.e;

public class b_2 {
}
