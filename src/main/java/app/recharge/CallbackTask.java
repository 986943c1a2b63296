package app.recharge;

import com.android.internal.util.Predicate;

class CallbackTask implements Runnable {  
	final Runnable callback;
	CallbackTask(Runnable callback) {
		this.callback = callback;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void run() {
		if(null != callback)
			callback.run();
	}  
}
