package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.glide.ZyImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's image loader: bitmaps are kept in memory by cache key (the local file path, or the
 * resource), read from their file when it exists, and otherwise downloaded with volley, saved to
 * that file and handed to the listener on the main thread.
 */
public class VolleyLoader {
    private static final VolleyLoader INSTANCE = new VolleyLoader();

    private final LruCache<String, Bitmap> mMemoryCache;
    private RequestQueue mQueue;
    private String mSkinName = "";

    private VolleyLoader() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static VolleyLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the download queue, with volley's http cache in cacheDir/name.
     */
    public synchronized void init(String cacheDir, String name) {
        if (mQueue == null) {
            mQueue = new RequestQueue(new DiskBasedCache(new File(cacheDir, name)), new BasicNetwork(new HurlStack()));
            mQueue.start();
        }
    }

    private synchronized RequestQueue getQueue() {
        if (mQueue == null) {
            init(System.getProperty("java.io.tmpdir"), "lru");
        }
        return mQueue;
    }

    public ZyImageLoader getImageLoader() {
        return ZyImageLoader.getInstance();
    }

    /** Resource bitmaps are cached per skin, so a new skin reads them again. */
    public void switchSkinName(String skinName) {
        mSkinName = skinName == null ? "" : skinName;
    }

    public void clearMemory() {
        mMemoryCache.evictAll();
    }

    public void onAppExit() {
        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }
        clearMemory();
    }

    public void addCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && !bitmap.isRecycled()) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public void putCacdedBitmap(String key, Bitmap bitmap) {
        addCache(key, bitmap);
    }

    public Bitmap getCachedBitmap(String key) {
        return getCachedBitmap(key, 0, 0);
    }

    /**
     * The bitmap kept for key, else the one decoded from the file at key (at most maxWidth x
     * maxHeight, 0 for no limit); null when there is neither.
     */
    public Bitmap getCachedBitmap(String key, int maxWidth, int maxHeight) {
        return get(key, maxWidth, maxHeight);
    }

    public Bitmap get(String key, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = mMemoryCache.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        bitmap = decodeFile(key, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        addCache(key, bitmap);
        return bitmap;
    }

    public Bitmap get(Context context, String path) {
        return get(path, 0, 0);
    }

    public Bitmap get(Context context, String path, int maxWidth, int maxHeight) {
        return get(path, maxWidth, maxHeight);
    }

    public Bitmap get(Context context, int resId) {
        return get(context, resId, "");
    }

    /**
     * The drawable resource resId as a bitmap, kept under group and the current skin.
     */
    public Bitmap get(Context context, int resId, String group) {
        String key = "res:" + group + ":" + mSkinName + ":" + resId;
        Bitmap bitmap = mMemoryCache.get(key);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            // Not a bitmap file (a shape or vector): draw it at its own size.
            Drawable drawable = context.getResources().getDrawable(resId);
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        addCache(key, bitmap);
        return bitmap;
    }

    public void get(String url, String path, ImageListener listener) {
        get(url, path, listener, 0, 0, Bitmap.Config.ARGB_8888);
    }

    public void get(String url, String path, ImageListener listener, Bitmap.Config config) {
        get(url, path, listener, 0, 0, config);
    }

    public void get(String url, String path, ImageListener listener, int maxWidth, int maxHeight) {
        get(url, path, listener, maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
    }

    public void get(String url, String path, ImageListener listener, int maxWidth, int maxHeight,
            Bitmap.Config config) {
        get(null, url, path, listener, maxWidth, maxHeight, 0, config);
    }

    /**
     * @param tag the request's tag, for cancelling
     * @param priority 10 or more is fetched ahead of the others
     */
    public void get(Object tag, String url, String path, ImageListener listener, int maxWidth, int maxHeight,
            int priority) {
        get(tag, url, path, listener, maxWidth, maxHeight, priority, Bitmap.Config.ARGB_8888);
    }

    private void get(Object tag, String url, final String path, final ImageListener listener, int maxWidth,
            int maxHeight, int priority, Bitmap.Config config) {
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : mMemoryCache.get(path);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = decodeFile(path, maxWidth, maxHeight, config);
            addCache(path, bitmap);
        }
        if (bitmap != null) {
            if (listener != null) {
                listener.onResponse(new ImageContainer(bitmap, url, path), true);
            }
            return;
        }
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onErrorResponse(new ErrorVolley(path, new IOException("no url")));
            }
            return;
        }
        ImageRequest request = new ImageRequest(url, path, listener, maxWidth, maxHeight, config,
                priority >= 10 ? Request.Priority.HIGH : Request.Priority.NORMAL);
        request.setTag(tag);
        // the image is kept in its own file; volley's http cache would hold it twice
        request.setShouldCache(false);
        getQueue().add(request);
    }


    static Bitmap decodeFile(String path, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    static Bitmap decodeBytes(byte[] data, int maxWidth, int maxHeight, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int sample = 1;
        while ((maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                || (maxHeight > 0 && options.outHeight / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Downloads an image, saves its bytes to the cache path and decodes it.
     */
    private class ImageRequest extends Request<Bitmap> {
        private final String mPath;
        private final ImageListener mListener;
        private final int mMaxWidth;
        private final int mMaxHeight;
        private final Bitmap.Config mConfig;
        private final Priority mPriority;

        ImageRequest(String url, final String path, final ImageListener listener, int maxWidth, int maxHeight,
                Bitmap.Config config, Priority priority) {
            super(Method.GET, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        listener.onErrorResponse(new ErrorVolley(path, error));
                    }
                }
            });
            mPath = path;
            mListener = listener;
            mMaxWidth = maxWidth;
            mMaxHeight = maxHeight;
            mConfig = config;
            mPriority = priority;
        }

        @Override
        public Priority getPriority() {
            return mPriority;
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            try {
                if (!TextUtils.isEmpty(mPath)) {
                    File file = new File(mPath);
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(response.data);
                    } finally {
                        out.close();
                    }
                }
                Bitmap bitmap = decodeBytes(response.data, mMaxWidth, mMaxHeight, mConfig);
                if (bitmap == null) {
                    return Response.error(new ParseError(response));
                }
                return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
            } catch (IOException | OutOfMemoryError e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(Bitmap bitmap) {
            addCache(mPath, bitmap);
            if (mListener != null) {
                mListener.onResponse(new ImageContainer(bitmap, getUrl(), mPath), false);
            }
        }
    }
}
