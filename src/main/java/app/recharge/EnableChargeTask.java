/*
 * Sets the given handler's chargeEnabled flag back to true when run.
 */
package app.recharge;

class EnableChargeTask implements Runnable {  
    final ChargeHandler outer;

    EnableChargeTask(ChargeHandler outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
    	outer.chargeEnabled =true;
    }  
}
