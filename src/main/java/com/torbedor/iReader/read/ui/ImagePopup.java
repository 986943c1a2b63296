/*
 * Shows a book image full screen in a PopupWindow that holds a PinchImageView. show decodes the
 * image from the core resource stream at a sample size fitted to the on-page rect, caches it in
 * VolleyLoader under "path_sampleSize", and opens the popup. It then installs an
 * ImageStateListener: once the view reports it is shown, that listener calls loadFullImage with
 * fullPath to swap in a sharper bitmap. On dismiss, the same listener calls recycleBitmaps and
 * nulls imageView, so isShowing and dismiss check for null.
 */
package com.torbedor.iReader.read.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.BM;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.extension.view.PinchImageView;
import com.torbedor.iReader.ui.extension.view.listener.ViewStyleListener;

import java.io.IOException;
import java.io.InputStream;

public class ImagePopup {
    
    private PopupWindow popupWindow = null;
    PinchImageView imageView = null;
    private ViewGroup parentView = null;
    private Rect rect = null;
    private Activity activity = null;
    private FrameLayout container = null;
    PinchImageView.onImageViewStateChangeListener stateListener = null;
    boolean needAnimation = false;
    private Bitmap bitmap = null;
    private Bitmap frameBitmap = null;
    String imagePath = null;
    private long unusedTimestamp = 0;
    private Bitmap sampledBitmap = null;
    String fullPath =null;

    @SuppressLint("InflateParams")
    public ImagePopup(Activity activity, ViewGroup parentView, Rect rect,
                      PinchImageView.onImageViewStateChangeListener stateListener) {
        this.activity = activity;
        this.parentView = parentView;
        this.rect = rect;
        this.stateListener = stateListener;
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a root, so the layout's own root params are ignored and the PopupWindow
        // size below decides the size.
        container = (FrameLayout) inflater.inflate(R.layout.book_image_pop, null);
        imageView = (PinchImageView) container.findViewById(R.id.book_image);
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Returns without showing anything when the path is empty, the stream cannot be opened, the
     * bounds are invalid or no bitmap is available.
     */
    public void show(core core, String rcPath, String fullPath, boolean needAnimation, boolean isLandScape) {
        if (TextUtils.isEmpty(rcPath)) {
            return;
        }
        // Marks this as the first fit; loadFullImage clears it before swapping in the sharper
        // bitmap.
        imageView.setIsFirstFix(true);
        this.imagePath = rcPath;
        this.fullPath = fullPath;
        this.needAnimation = needAnimation;
        InputStream picIn = null;
        try {
            picIn = core.createResStream(rcPath);
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the sample
        // size can be chosen before the real decode.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(picIn, null, opt);
        // A stream that is not a decodable image leaves the sizes below 1, so the stream is closed
        // and nothing is shown.
        if (opt.outWidth < 1 || opt.outHeight < 1) {
            FILE.close(picIn);
            return;
        }
        opt.inSampleSize = calculateSampleSize(opt, rect.width(), rect.height());
        LOG.E("imageTest", "options.inSampleSize:" + opt.inSampleSize);
        opt.inJustDecodeBounds = false;
        if (picIn != null) {
            // The bounds pass consumed the stream, so it must be rewound before the real decode;
            // if reset fails, the exception is only printed and decoding still goes ahead.
            try {
                picIn.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The key includes the sample size, so each sampling of one image is cached separately,
        // for example "img/a.jpg_4".
        String key = buildCacheKey(rcPath, opt.inSampleSize);
        bitmap = VolleyLoader.getInstance().get(key, 0, 0);
        // Decodes only when BM.isRecycle rejects the cached bitmap; a cache hit skips decoding
        // entirely.
        if (BM.isRecycle(bitmap)) {
            bitmap = BM.decode(picIn, opt);
        }
        FILE.close(picIn);
        VolleyLoader.getInstance().addCache(key, bitmap);
        if (bitmap == null) {
            return;
        }
        frameBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), R.drawable.image_frame_bg);
        imageView.setImageViewRect(rect);
        imageView.setImageViewBgNinePath(frameBitmap);
        imageView.setStartingPosition(rect.centerX(), rect.centerY());
        imageView.setisNeedAnimationOnShow(!needAnimation);
        // Scales the bitmap to the rect's width, for example 500 / 500 = 1.0 for a 2000-wide image
        // decoded at sample size 4 into a 500-wide rect.
        float initalScale = (float) rect.width() / (float) bitmap.getWidth();
        imageView.setInitalScale(initalScale);
        imageView.setImageBitmap(bitmap);
        // Builds a new listener on each show, tied to this core; it triggers loadFullImage when
        // shown and the cleanup when dismissed.
        imageView.setonImageViewStateChangeListener(new ImageStateListener(this, core));
        // With the system bar hidden, clipping is turned off so the popup may extend over the
        // whole screen area, including where the bar would be.
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            popupWindow.setClippingEnabled(false);
        } else {
            popupWindow.setClippingEnabled(true);
        }
        // Gravity 0 at offset 0,0 places the full-size popup at the parent window's origin.
        popupWindow.showAtLocation(parentView, 0, 0, 0);
    }

    /**
     * Returns false after a dismiss, because the state listener sets imageView to null.
     */
    public boolean isShowing() {
        return imageView != null && imageView.isShown();
    }

    /**
     * Closes through the view's own dismiss rather than the PopupWindow, so the view can drive its
     * closing state.
     */
    public void dismiss() {
        if (imageView != null && imageView.isShown()) {
            imageView.dismiss();
        }
    }

    public boolean isNeedAnimation() {
        return needAnimation;
    }

    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
    }

    private ViewStyleListener touchListener = new PopupActionListener(this);

    public boolean onTouch(View v, MotionEvent event) {
        return imageView.onTouchEvent(event);
    }

    /**
     * Returns true to consume the key: volume and search keys are swallowed while the image is
     * showing, and back or menu close it. All other keys return false so the caller handles them.
     */
    public boolean onKey(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_SEARCH:
                if (isShowing()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                if (isShowing()) {
                    dismiss();
                    return true;
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Starts from the ratio of the source's shorter side to the matching requested side, then
     * grows the value until the decoded pixel count fits the requested area. For example,
     * 2000x1500 into 500x400 gives round(1500/400) = 4, and 3,000,000 / 16 = 187,500 is within
     * 200,000, so the result is 4.
     */
    private int calculateSampleSize(BitmapFactory.Options args, int reqWidth, int reqHight) {
        int inSampleSize = 1;
        final int height = args.outHeight;
        final int width = args.outWidth;
        // A zero requested size would divide by zero below, so no sampling is applied.
        if (reqHight == 0 || reqWidth == 0) {
            return 1;
        }
        if (height > reqHight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHight;
            // The rounding can undershoot, for example 3.4 rounds to 3, so this loop raises the
            // value until the pixel cap holds.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Does nothing unless the popup is currently showing; dismissing the window first keeps it
     * from drawing bitmaps that are about to be recycled.
     */
    final void recycleBitmaps() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                return;
            }
        } else {
            return;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if (sampledBitmap != null && !sampledBitmap.isRecycled()) {
            sampledBitmap.recycle();

            sampledBitmap = null;
        }
        // Only asks the runtime to collect; it does not force it.
        System.gc();
    }


    /**
     * An empty path yields an empty key, so nothing identifies the image.
     */
    private String buildCacheKey(String imgPath, int sampleSize) {
        if (!TextUtils.isEmpty(imgPath)) {
            return imgPath + "_" + sampleSize;
        }
        return "";
    }

    /**
     * Called from ImageStateListener once the view is shown; it replaces the first-fit bitmap with
     * one decoded as close to full resolution as memory allows.
     */
    void loadFullImage(core core, String rcPath) {
        imageView.setIsFirstFix(false);
        InputStream picIn = null;
        try {
            picIn = core.createResStream(rcPath);
        } catch (IOException e1) {
            e1.printStackTrace();
            return;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(picIn, null, opt);
        if (opt.outWidth < 1 || opt.outHeight < 1) {
            FILE.close(picIn);
            return;
        }
        // The screen size limits the largest sample size worth trying.
        DisplayMetrics display = APP.getAppContext().getResources().getDisplayMetrics();
        int width = display.widthPixels;
        int height = display.heightPixels;
        int sampleSize = calculateSampleSize(opt, width, height);
        // Decoding starts at full resolution, so the cache key is always built with sample size 1,
        // for example "img/a.jpg_1".
        opt.inSampleSize = 1;
        LOG.E("imageTest", "-----:" + opt.inSampleSize);
        opt.inJustDecodeBounds = false;
        String key = buildCacheKey(rcPath, opt.inSampleSize);
        sampledBitmap = VolleyLoader.getInstance().get(key, 0, 0);
        // The loop tries j = 1, 2 and so on, up to the screen-based limit. For a 4000x3000 image
        // on a 1080x1920 screen, the limit is 3 (round(3000/1920) = 2, then 12,000,000 / 4 is
        // still over 2,073,600), so sample sizes 1, 2 and 3 are tried.
        int j = 1;
        // 从原图开始逐步增大采样率, 直到解码成功
        while (BM.isRecycle(sampledBitmap) && j <= sampleSize) {
            try {
                opt.inSampleSize = j++;
                // Each attempt rewinds the stream; a failed reset or an OutOfMemoryError just
                // moves on to the next, coarser sample size.
                picIn.reset();
                sampledBitmap = BitmapFactory.decodeStream(picIn, null, opt);
            } catch (Exception e) {
                continue;
            } catch (OutOfMemoryError e) {
                continue;
            }
        }
        FILE.close(picIn);
        if (!BM.isRecycle(sampledBitmap)) {
            VolleyLoader.getInstance().addCache(key, sampledBitmap);
        }
        // When every attempt fails, the bitmap from show stays on screen.
        if (sampledBitmap != null && !sampledBitmap.isRecycled()) {
            imageView.setImageBitmap(sampledBitmap);
        }
    }
}
