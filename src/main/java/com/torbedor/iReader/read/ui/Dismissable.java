/*
 * Declares a single callback for closing something that is currently shown.
 */
package com.torbedor.iReader.read.ui;

public interface Dismissable {
	public void dismiss();
}
