/*
 * Single callback passing a view, its bound text, an alpha and an extra bound object.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

public interface ViewTextListener {
    void onTextBound(View view, CharSequence text, int alpha, Object bound);
}
