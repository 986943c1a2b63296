/*
 * Runnable wrapper that runs its callback only when one was given.
 */
package app.recharge;

class CallbackTask implements Runnable {  
	final Runnable callback;
	CallbackTask(Runnable callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		if(null != callback)
			callback.run();
	}  
}
