/*
 * Receives the result of one splash image download and passes it back to the owning
 * SplashAdManager. When the URL matches and the bitmap is usable, it stores the bitmap in the
 * field picked by type. It then clears that type's bit from pendingLoads and lets the manager
 * finish if no bits remain. A recycled bitmap, an unknown type or a load error ends processing as
 * not timed out, and results that arrive after the manager has finished are only logged.
 */
package app.splash;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.tools.BM;

/**
 * desc   : 广告图片下载监听
 */

class AdImageListener implements ZyImageLoaderListener {

    final SplashAdManager owner;
    final String url;
    /**
     * One of the manager's bit values 1, 2 or 4; it picks both the field to fill and the bit to
     * clear.
     */
    final int type;

    AdImageListener(SplashAdManager splashAdManager, String string, int type) {
        owner = splashAdManager;
        url = string;
        this.type = type;
    }

    @Override
    public void onResponse(Bitmap bm, String imgurl, boolean catchImg) {
        // Responses for any other URL are ignored, so each listener acts only on the download it
        // was created for.
        if (url.equals(imgurl)) {
            SplashAdManager.log("加载" + (type == 1 ? "广告" : "企业logo") + "图片完成");
            // Once timedOut is set the handler has already been notified, so storing the bitmap
            // would change nothing.
            if (owner.timedOut) {
                SplashAdManager.log("已通知外部，不需要后续处理");
            } else {
                if (BM.isRecycle(bm)) {
                    SplashAdManager.log("出错了，图片为空");
                    owner.finishWith(false);
                    return;
                }
                switch (type) {
                    case 1:
                        owner.adImage = bm;
                        // Example: with pendingLoads 5 (ad image and custom logo), clearing bit 1
                        // leaves 4, so finishIfLoaded keeps waiting for the logo.
                        owner.pendingLoads = owner.pendingLoads & ~1;
                        owner.finishIfLoaded();
                        break;
                    case 2:
                        owner.companyLogo = bm;
                        owner.pendingLoads = owner.pendingLoads & ~2;
                        owner.finishIfLoaded();
                        break;
                    case 4:
                        owner.customLogo = bm;
                        owner.pendingLoads = owner.pendingLoads & ~4;
                        owner.finishIfLoaded();
                        break;
                    default:
                        SplashAdManager.log("出错了，图片为空");
                        owner.finishWith(false);
                        break;
                }
            }
        }
    }

    @Override
    public void onError(Exception e, String strUrl, Drawable drawable) {
        // strUrl and timedOut are not checked here; finishWith returns early by itself once
        // processing has ended.
        SplashAdManager.log("加载图片出错, url=" + strUrl);
        owner.finishWith(false);
    }

}
