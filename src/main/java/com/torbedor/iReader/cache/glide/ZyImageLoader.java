package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.iReader.tools.MD5;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images into views or listeners through VolleyLoader, keeping each download in the cache
 * directory under the MD5 of its url. A view shows only the image it asked for last.
 */
public class ZyImageLoader {
    private static final ZyImageLoader INSTANCE = new ZyImageLoader();

    private final Map<Object, String> mTargetUrls = new WeakHashMap<>();

    public static ZyImageLoader getInstance() {
        return INSTANCE;
    }

    public void onLowMemory() {
        VolleyLoader.getInstance().clearMemory();
    }

    public void get(ZyImageTargetView view, String url, int w, int h, Bitmap.Config config) {
        get(view, url, w, h, 0, null, config);
    }

    public void get(ImageView view, String url, int w, int h, Bitmap.Config config) {
        get(view, url, w, h, 0, null, config);
    }

    public void get(final ZyImageTargetView view, String url, int w, int h, int defId, Drawable errorHolder,
            Bitmap.Config config) {
        load(view, url, w, h, defId, errorHolder, config);
    }

    public void get(final ImageView view, String url, int w, int h, int defId, Drawable errorHolder,
            Bitmap.Config config) {
        load(view, url, w, h, defId, errorHolder, config);
    }

    private void load(final Object view, final String url, int w, int h, int defId, final Drawable errorHolder,
            Bitmap.Config config) {
        synchronized (mTargetUrls) {
            mTargetUrls.put(view, url);
        }
        if (defId != 0) {
            show(view, APP.getAppContext().getResources().getDrawable(defId));
        }
        get(url, new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap bitmap, String imgUrl, boolean fromCache) {
                if (isLatest(view, imgUrl)) {
                    show(view, new BitmapDrawable(APP.getAppContext().getResources(), bitmap));
                }
            }

            @Override
            public void onError(Exception e, String imgUrl, Drawable errorDrawable) {
                if (errorHolder != null && isLatest(view, imgUrl)) {
                    show(view, errorHolder);
                }
            }
        }, w, h, config);
    }

    private boolean isLatest(Object view, String url) {
        synchronized (mTargetUrls) {
            return url != null && url.equals(mTargetUrls.get(view));
        }
    }

    private static void show(Object view, Drawable drawable) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            ((ZyImageTargetView) view).setImageDrawable(drawable);
        }
    }

    public void get(String url, ZyImageLoaderListener listener, int w, int h, Bitmap.Config config) {
        downloadImage(url, PATH.getCacheDir() + MD5.getMD5(url), listener, w, h, config);
    }

    public void downloadImage(String url, String filePath, int w, int h, Bitmap.Config config) {
        downloadImage(url, filePath, null, w, h, config);
    }

    /**
     * Downloads url to filePath (or reads it from there) and hands the bitmap to the listener.
     */
    public void downloadImage(final String url, String filePath, final ZyImageLoaderListener listener, int w, int h,
            Bitmap.Config config) {
        VolleyLoader.getInstance().get(url, filePath, new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (listener != null) {
                    listener.onResponse(response.mBitmap, url, isImmediate);
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
                if (listener != null) {
                    listener.onError(error, url, null);
                }
            }
        }, w, h, config);
    }
}
