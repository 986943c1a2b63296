package app.recharge;

import com.android.internal.util.Predicate;

class EnableChargeTask implements Runnable {  
    final ChargeHandler outer;

    EnableChargeTask(ChargeHandler outer) {
        this.outer = outer;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
    	outer.chargeEnabled =true;
    }  
}
