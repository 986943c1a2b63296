package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/**
 * What a module hands out once it is bound: generic transactions besides its own typed calls.
 */
public interface IBinder {
    Bundle transact(Bundle bundle, Callback callback);

    Object transactObject(int tag, Object obj, Callback callback);
}
