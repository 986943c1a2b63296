package com.torbedor.iReader.cloud3.vo;

import java.util.ArrayList;

/**
 * Told the outcome of a cloud restore: the restored items, or the error code.
 */
public interface RestoreCallback {
    void onSuccess(ArrayList items);

    void onError(int code);
}
