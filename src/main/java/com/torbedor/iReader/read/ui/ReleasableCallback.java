/*
 * Declares a single callback for releasing held resources.
 */
package com.torbedor.iReader.read.ui;

public interface ReleasableCallback {
	public void release(); 
}
