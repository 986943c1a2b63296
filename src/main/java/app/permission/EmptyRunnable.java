/*
 * No-op action, passed where a dialog button should do nothing.
 */
package app.permission;

final class EmptyRunnable implements Runnable {
	@Override
	public void run() {
	}
}
