package com.torbedor.iReader.cache.glide.request.target;

import android.graphics.drawable.Drawable;

/**
 * A view that ZyImageLoader shows a placeholder, the loaded image or the error image in.
 */
public interface ZyImageTargetView {
    void setImageDrawable(Drawable drawable);
}
