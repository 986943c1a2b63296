/*
 * Completion listener for one image download started by PushImageLoader.preloadImages; on the
 * saved-file event it records the local path and, once the shared map holds every expected image,
 * hands the whole map to the callback.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.support.v4.util.ArrayMap;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

/**
 * 图片下载监听器
 */
final class ImageDownloadListener implements HttpEventListener {
    final ArrayMap resultMap;
    final String imageKey;
    final String localPath;
    final int expectedCount;
    final PushImageLoader.ImageLoadCallback callback;

    ImageDownloadListener(ArrayMap resultMap, String imageKey, String localPath, int expectedCount, PushImageLoader.ImageLoadCallback callback) {
        this.resultMap = resultMap;
        this.imageKey = imageKey;
        this.localPath = localPath;
        this.expectedCount = expectedCount;
        this.callback = callback;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int eventType, Object data) {
        // 7: 文件已下载到本地
        if (eventType == 7) {
            // Locks the same class object as the cached-image branch of preloadImages, so the put
            // and the size check cannot interleave with other images finishing on other threads.
            synchronized (PushImageLoader.class) {
                resultMap.put(imageKey, localPath);
                if (resultMap.size() == expectedCount && callback != null) {
                    callback.onImagesLoaded(resultMap);
                }
            }
        }
    }
}
